/*
 * Holds one page's data. OuterAdapterNew.bindData reads its title and name into the header texts
 * and its list into the inner adapter. Every field stays null until its setter is called.
 */
package com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.outer;

import com.milevik.clienttradeapp.Fragments.InvestNow.reportAnimation.inner.InnerDataNew;

import java.util.List;

/**
 * One page of the bid report: its title (the IPO name), a name line under it and the application
 * rows shown inside the page.
 */
public class OuterData {
    private String title;
    private String name;
    /**
     * May be null; bindData then shows the page with no rows.
     */
    private List<InnerDataNew> innerDataNewList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<InnerDataNew> getInnerDataNewList() {
        return innerDataNewList;
    }

    public void setInnerDataNewList(List<InnerDataNew> innerDataNewList) {
        this.innerDataNewList = innerDataNewList;
    }
}
