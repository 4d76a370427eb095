// Stand-in for MaterialShowcaseView's ShowcaseConfig: settings a sequence applies to each of its steps.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private boolean mRenderOverNavigationBar;

    public void setRenderOverNavigationBar(boolean renderOverNavigationBar) {
        mRenderOverNavigationBar = renderOverNavigationBar;
    }

    public boolean getRenderOverNavigationBar() {
        return mRenderOverNavigationBar;
    }
}
