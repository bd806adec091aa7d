package android.support.v7.internal.view;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What the action bar does by default for a context.
 */
public class a {
    private final Context a;

    private a(Context context) {
        a = context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    /**
     * @return true if tabs sit inside the bar, which they do in landscape
     */
    public boolean d() {
        return a.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return true if the home button is on by default, which it is for apps targeting below 14
     */
    public boolean f() {
        return a.getApplicationInfo().targetSdkVersion < 14;
    }
}
