/*
 * Routes every form of setContentView through one SDK check: below SDK 14 the content goes into
 * the abc_content group of the abc_screen decor, and otherwise it goes to the platform. After
 * that, setupActionBar picks a bar implementation by SDK. The actionBar field does double duty,
 * because null means neither the decor nor the bar exists yet. So the decor layout is set only on
 * the first call and the bar is built once. Configuration changes are passed on only to
 * decor-based bars.
 */
package android.support.v7.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.s3.smartswitch.R;

/**
 * Activity with an action bar on every SDK. The bar is set up when the content is first set:
 * from SDK 14 over the platform bar, below that from the views of the decor layout abc_screen,
 * which then holds the content.
 */
public class ActionBarActivity extends Activity implements ActionBar.Callback {
    /**
     * Set once by setupActionBar and never replaced; prepareDecorContent also reads it to tell
     * whether abc_screen is already in the window.
     */
    private ActionBar actionBar;

    /**
     * @return the bar, null until the content is set
     */
    ActionBar getSupportActionBar() {
        return actionBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getLayoutInflater().inflate(layoutResID, prepareDecorContent());
        } else {
            super.setContentView(layoutResID);
        }
        // Runs only after the content is in the window, because the implementations look up their
        // views or the platform bar there.
        setupActionBar();
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            prepareDecorContent().addView(view, params);
        } else {
            super.setContentView(view, params);
        }
        setupActionBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On SDK 11 to 13 the bar is an ActionBarImplHC, which extends ActionBarImplBase, so it
        // passes this check too; the platform wrappers get nothing.
        if (actionBar instanceof ActionBarImplBase) {
            ((ActionBarImplBase) actionBar).onConfigurationChanged(newConfig);
        }
    }

    /**
     * Puts the decor layout in the window the first time and returns its content view, emptied.
     */
    private ViewGroup prepareDecorContent() {
        if (actionBar == null) {
            super.setContentView(R.layout.abc_screen);
        }
        final ViewGroup content = findViewById(R.id.abc_content);
        // Removes earlier content so that a later setContentView replaces it instead of adding to
        // it.
        content.removeAllViews();
        return content;
    }

    /**
     * Sets up the bar once, for the SDK it runs on.
     */
    private void setupActionBar() {
        if (actionBar != null) {
            return;
        }
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            actionBar = new ActionBarImplJBMR2(this, this);
        } else if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionBar = new ActionBarImplICS(this, this);
        } else if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            actionBar = new ActionBarImplHC(this, this);
        } else {
            actionBar = new ActionBarImplBase(this, this);
        }
    }
}
