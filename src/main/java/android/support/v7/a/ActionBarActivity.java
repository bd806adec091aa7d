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
    private ActionBar a;

    /**
     * @return the bar, null until the content is set
     */
    ActionBar a() {
        return a;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (Build.VERSION.SDK_INT < 14) {
            getLayoutInflater().inflate(layoutResID, c());
        } else {
            super.setContentView(layoutResID);
        }
        d();
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (Build.VERSION.SDK_INT < 14) {
            c().addView(view, params);
        } else {
            super.setContentView(view, params);
        }
        d();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (a instanceof ActionBarImplBase) {
            ((ActionBarImplBase) a).a(newConfig);
        }
    }

    /**
     * Puts the decor layout in the window the first time and returns its content view, emptied.
     */
    private ViewGroup c() {
        if (a == null) {
            super.setContentView(R.layout.abc_screen);
        }
        final ViewGroup content = (ViewGroup) findViewById(R.id.abc_content);
        content.removeAllViews();
        return content;
    }

    /**
     * Sets up the bar once, for the SDK it runs on.
     */
    private void d() {
        if (a != null) {
            return;
        }
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 18) {
            a = new ActionBarImplJBMR2(this, this);
        } else if (sdk >= 14) {
            a = new ActionBarImplICS(this, this);
        } else if (sdk >= 11) {
            a = new ActionBarImplHC(this, this);
        } else {
            a = new ActionBarImplBase(this, this);
        }
    }
}
