package android.support.v7.a;

import android.content.Context;

/**
 * The action bar the app's activities use, whichever implementation backs it.
 */
public abstract class ActionBar {

    /**
     * @return the display options, ActionBar.DISPLAY_* bits
     */
    public abstract int getDisplayOptions();

    /**
     * Shows or hides the up indicator on the home button.
     */
    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    /**
     * @return a context themed for views shown in the bar
     */
    public abstract Context getThemedContext();

    /**
     * Turns the home button on or off.
     */
    public abstract void setHomeButtonEnabled(boolean enabled);

    /**
     * Callback the activity hands to its bar.
     */
    public interface Callback {
    }
}
