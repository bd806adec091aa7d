package android.support.v7.a;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Delegates to the activity's platform ActionBar. c is used without checks, so the activity must
 * have an action bar.
 */
class ActionBarImplICS extends ActionBar {
    final android.app.ActionBar c;
    final Activity a;
    final ActionBar.Callback b;
    private ArrayList<WeakReference<Object>> d = new ArrayList<WeakReference<Object>>();

    public ActionBarImplICS(final Activity activity, final ActionBar.Callback callback) {
        this(activity, callback, true);
    }

    ActionBarImplICS(final Activity activity, final ActionBar.Callback callback, final boolean enableHomeButton) {
        this.a = activity;
        this.b = callback;
        c = activity.getActionBar();

        // Enables the home button only when home-as-up is already set and the caller allows it.
        if (enableHomeButton && (a() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            b(true);
        }
    }

    @Override
    public int a() {
        return c.getDisplayOptions();
    }

    @Override
    public void a(final boolean showHomeAsUp) {
        c.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public Context b() {
        return c.getThemedContext();
    }

    @Override
    public void b(boolean enabled) {
        c.setHomeButtonEnabled(enabled);
    }


}
