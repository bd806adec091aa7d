/*
 * Horizontal scrolling view for the tab row, with no behaviour beyond its parent.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A scrolling row of tabs, inside the bar or below it.
 */
public class ScrollingTabContainerView extends HorizontalScrollView {

    public ScrollingTabContainerView(Context context) {
        super(context);
    }
}
