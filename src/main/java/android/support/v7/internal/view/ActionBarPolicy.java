/*
 * Answers two default questions for a context: tab placement from the current orientation, and the
 * home button default from the app's target SDK. Nothing is cached, so each call reads the values
 * in effect at that moment.
 */
package android.support.v7.internal.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * What the action bar does by default for a context.
 */
public class ActionBarPolicy {
    private final Context context;

    private ActionBarPolicy(Context context) {
        this.context = context;
    }

    public static ActionBarPolicy get(Context context) {
        // Returns a fresh instance on each call, so callers such as onConfigurationChanged get
        // current answers.
        return new ActionBarPolicy(context);
    }

    /**
     * @return true if tabs sit inside the bar, which they do in landscape
     */
    public boolean hasEmbeddedTabs() {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return true if the home button is on by default, which it is for apps targeting below 14
     */
    public boolean enableHomeButtonByDefault() {
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
