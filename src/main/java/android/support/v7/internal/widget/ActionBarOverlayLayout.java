/*
 * Plain group that keeps a reference to the bar whose views it holds; ActionBarImplBase.init sets
 * it when the layout contains this group.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.support.v7.a.ActionBar;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stacks the top bar, the content and the split bar.
 */
public class ActionBarOverlayLayout extends LinearLayout {
    private ActionBar actionBar;

    public ActionBarOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the bar whose views this layout holds.
     */
    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }
}
