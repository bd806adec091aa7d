/*
 * Group holding the bar and, when tabs are not embedded, the tab row; ActionBarImplBase moves the
 * row in and out through setTabContainer.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds a bar and, below it, the tabs when they do not sit inside the bar.
 */
public class ActionBarContainer extends LinearLayout {
    private ScrollingTabContainerView tabContainer;

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the tabs below the bar in place of the previous ones; null removes them.
     */
    public void setTabContainer(ScrollingTabContainerView tabs) {
        if (tabContainer != null) {
            // Removes the old row first, so that setting a new row or the same one never leaves
            // two.
            removeView(tabContainer);
        }
        tabContainer = tabs;
        if (tabs != null) {
            addView(tabs);
        }
    }
}
