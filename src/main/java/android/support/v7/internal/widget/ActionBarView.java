/*
 * Builds its two children in code, an up indicator showing "<" and a title. displayOptions is the
 * one record their visibility follows: setDisplayOptions stores the bits and updates both children
 * together, and getDisplayOptions returns them unchanged. Callers such as ActionBarImplBase can
 * therefore read, modify and write it back. The home button state only enables the up view, while
 * the context bar, tab view and collapsable flag are just stored for the owner.
 */
package android.support.v7.internal.widget;

import android.app.ActionBar;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar itself: an up indicator, which is the home button, and the title. They show as the
 * display options say; the title shows by default.
 */
public class ActionBarView extends LinearLayout {
    private final TextView upView, titleView;
    private int displayOptions;
    private boolean collapsable;
    private ActionBarContextView contextView;
    private ScrollingTabContainerView tabView;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        upView = new TextView(context);
        upView.setText("<");
        titleView = new TextView(context);
        addView(upView);
        addView(titleView);
        // Goes through setDisplayOptions so the children match the bits from the start: title
        // shown, up indicator hidden.
        setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
    }

    /**
     * Sets the bar shown in place of this one during an action mode.
     */
    public void setContextView(ActionBarContextView view) {
        contextView = view;
    }

    /**
     * @return true if the bar splits its items into a bar at the bottom, which this one never does
     */
    public boolean isSplitActionBar() {
        return false;
    }

    public int getDisplayOptions() {
        return displayOptions;
    }

    /**
     * Shows the up indicator for DISPLAY_HOME_AS_UP and the title for DISPLAY_SHOW_TITLE.
     */
    public void setDisplayOptions(int options) {
        displayOptions = options;
        // For example, DISPLAY_HOME_AS_UP | DISPLAY_SHOW_TITLE shows both children, and 0 sets
        // both to GONE.
        upView.setVisibility((options & ActionBar.DISPLAY_HOME_AS_UP) != 0 ? View.VISIBLE : View.GONE);
        titleView.setVisibility((options & ActionBar.DISPLAY_SHOW_TITLE) != 0 ? View.VISIBLE : View.GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        upView.setEnabled(enabled);
    }

    /**
     * @return ActionBar.NAVIGATION_MODE_STANDARD, the only mode this bar has
     */
    public int getNavigationMode() {
        return ActionBar.NAVIGATION_MODE_STANDARD;
    }

    /**
     * Puts the tabs inside the bar in place of the previous ones; null removes them.
     */
    public void setEmbeddedTabView(ScrollingTabContainerView tabs) {
        if (tabView != null) {
            // Removes the old tabs first, so that replacing or clearing them never leaves two
            // rows.
            removeView(tabView);
        }
        tabView = tabs;
        if (tabs != null) {
            addView(tabs);
        }
    }

    /**
     * Records whether the bar may collapse when it has nothing to show.
     */
    public void setCollapsable(boolean collapsable) {
        this.collapsable = collapsable;
    }
}
