/*
 * Checks the help screens. Home feature 7 opens the topic list, and a topic opens TopicActivity.
 * topic() reads the page text from the last loadDataWithBaseURL call on its WebView.
 */
package com.s3.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

public class HelpTest extends AppTest {

    String topic(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.topic_text)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void helpListsTheTopicsAndShowsOne() {
        // The name "test" logs in without the switch, as LoginTest shows, which is enough to reach
        // home.
        Activity help = feature(login("test", ""), 7);
        ListView topics = help.findViewById(R.id.help_list);
        assertEquals(8, topics.getCount());
        assertEquals(help.getString(R.string.title_feature2), topics.getItemAtPosition(1));
        // Row 1 must show help_feature2, which proves the positions map through topicTexts.
        topics.performItemClick(null, 1, 1);
        host.run();
        assertEquals(help.getString(R.string.help_feature2), topic(host.top()));
    }

    @Test
    public void topicWithoutTextSaysNoHelp() {
        // Launched with no extras, TopicActivity shows the no_help_available text.
        assertEquals(host.launch(TopicActivity.class, null).getString(R.string.no_help_available),
                topic(host.top()));
    }
}
