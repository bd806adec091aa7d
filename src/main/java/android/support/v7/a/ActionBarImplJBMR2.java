/*
 * Platform bar wrapper that ActionBarActivity chooses from SDK 18 up; it differs from its parent
 * only in the constructor flag.
 */
package android.support.v7.a;

import android.app.Activity;

/**
 * Wrapper for the native action bar that leaves the home button setting untouched.
 *
 */
public class ActionBarImplJBMR2 extends ActionBarImplICS {
    /**
     * Passes false, so an existing home-as-up setting never enables the home button here.
     */
    public ActionBarImplJBMR2(final Activity activity, final ActionBar.Callback callback) {
        super(activity, callback, false);
    }

}
