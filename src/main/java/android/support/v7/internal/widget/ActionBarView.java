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
    private final TextView a, b;
    private int c;
    private boolean d;
    private ActionBarContextView e;
    private ScrollingTabContainerView f;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new TextView(context);
        a.setText("<");
        b = new TextView(context);
        addView(a);
        addView(b);
        setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
    }

    /**
     * Sets the bar shown in place of this one during an action mode.
     */
    public void setContextView(ActionBarContextView view) {
        e = view;
    }

    /**
     * @return true if the bar splits its items into a bar at the bottom, which this one never does
     */
    public boolean h() {
        return false;
    }

    public int getDisplayOptions() {
        return c;
    }

    /**
     * Shows the up indicator for DISPLAY_HOME_AS_UP and the title for DISPLAY_SHOW_TITLE.
     */
    public void setDisplayOptions(int options) {
        c = options;
        a.setVisibility((options & ActionBar.DISPLAY_HOME_AS_UP) != 0 ? View.VISIBLE : View.GONE);
        b.setVisibility((options & ActionBar.DISPLAY_SHOW_TITLE) != 0 ? View.VISIBLE : View.GONE);
    }

    public void setTitle(CharSequence title) {
        b.setText(title);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        a.setEnabled(enabled);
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
        if (f != null) {
            removeView(f);
        }
        f = tabs;
        if (tabs != null) {
            addView(tabs);
        }
    }

    /**
     * Records whether the bar may collapse when it has nothing to show.
     */
    public void setCollapsable(boolean collapsable) {
        d = collapsable;
    }
}
