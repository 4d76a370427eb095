// Stand-in for SwipeRevealLayout's ViewBinderHelper: keeps each list row's open or closed state by id across recycled views, and can keep only one row open.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Other rows close only once this row reports it is open, while the library closes them as soon as
 * this row's drag state changes.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> mOpenStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    private boolean mOpenOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    /**
     * Ties the layout to the row id and gives it the state that row had.
     */
    public void bind(SwipeRevealLayout layout, final String id) {
        Iterator<Map.Entry<String, SwipeRevealLayout>> entries = mLayouts.entrySet().iterator();
        while (entries.hasNext()) {
            if (entries.next().getValue() == layout) {
                entries.remove();
            }
        }
        mLayouts.put(id, layout);
        layout.setStateListener(null);
        if (Boolean.TRUE.equals(mOpenStates.get(id))) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setStateListener(new SwipeRevealLayout.StateListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout view, boolean opened) {
                mOpenStates.put(id, opened);
                if (opened && mOpenOnlyOne) {
                    closeOthers(id);
                }
            }
        });
    }

    public void closeLayout(String id) {
        mOpenStates.put(id, false);
        SwipeRevealLayout layout = mLayouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    private void closeOthers(String id) {
        for (Map.Entry<String, Boolean> entry : new HashMap<>(mOpenStates).entrySet()) {
            if (!entry.getKey().equals(id) && entry.getValue()) {
                closeLayout(entry.getKey());
            }
        }
    }
}
