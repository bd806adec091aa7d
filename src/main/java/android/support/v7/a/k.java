package android.support.v7.a;

import android.app.Activity;

/**
 * Wrapper for the native action bar that leaves the home button setting untouched.
 *
 */
public class k extends j {
    /**
     * Passes false, so an existing home-as-up setting never enables the home button here.
     */
    public k(final Activity activity, final a.a_2 callback) {
        super(activity, callback, false);
    }

}
