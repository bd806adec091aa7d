/*
 * Shows a help topic by loading a string resource, chosen by the "text_id" extra, as HTML into a
 * WebView.
 */
package com.s3.smartswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class TopicActivity extends Activity {

    int textId = 0;
    public String fontName = "BZar.ttf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic);

        // load topic information
        Intent intent = getIntent();
        textId = intent.getIntExtra("text_id", 0);

        // A missing extra gives 0, so both it and any non-positive id fall back to the no-help
        // string.
        if (textId <= 0)
            textId = R.string.no_help_available;

        // load topic information into topic WebView
        WebView webview = findViewById(R.id.topic_text);
        String summary = getString(textId);
        webview.loadDataWithBaseURL("", summary, "text/html", "utf-8", "");

    }
}
