/*
 * Gives subclasses one call to show the activity title in their own layout. Call it after
 * setContentView, because the view is looked up by id in the current content.
 */
package com.s3.smartswitch;

import android.app.Activity;
import android.widget.TextView;

/**
 * Base of the screens that show their title in a TextView of their own layout.
 */
public class BaseActivity extends Activity {

    /**
     * Puts the screen's title, its label in the manifest, into the TextView with that id.
     */
    public void setupTitle(int textViewId) {
        TextView txtTitle = findViewById(textViewId);
        txtTitle.setText(getTitle());
    }
}
