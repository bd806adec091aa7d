/*
 * Thin adapter over the platform bar: every method forwards to the android.app.ActionBar read once
 * in the constructor. The three-argument constructor lets a subclass decide whether an existing
 * home-as-up setting also turns the home button on.
 */
package android.support.v7.a;

import static android.app.ActionBar.DISPLAY_HOME_AS_UP;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Delegates to the activity's platform ActionBar. actionBar is used without checks, so the
 * activity must have an action bar.
 */
class ActionBarImplICS extends ActionBar {
    final android.app.ActionBar actionBar;
    final Activity activity;
    final ActionBar.Callback callback;
    private ArrayList<WeakReference<Object>> d = new ArrayList<WeakReference<Object>>();

    public ActionBarImplICS(final Activity activity, final ActionBar.Callback callback) {
        // The public form allows the home button to follow home-as-up.
        this(activity, callback, true);
    }

    ActionBarImplICS(final Activity activity, final ActionBar.Callback callback,
            final boolean enableHomeButton) {
        this.activity = activity;
        this.callback = callback;
        actionBar = activity.getActionBar();

        // Enables the home button only when home-as-up is already set and the caller allows it.
        if (enableHomeButton && (getDisplayOptions() & DISPLAY_HOME_AS_UP) != 0) {
            // getDisplayOptions reads actionBar, so the field must be assigned above before this
            // check runs.
            setHomeButtonEnabled(true);
        }
    }

    @Override
    public int getDisplayOptions() {
        return actionBar.getDisplayOptions();
    }

    @Override
    public void setDisplayHomeAsUpEnabled(final boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public Context getThemedContext() {
        return actionBar.getThemedContext();
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }


}
