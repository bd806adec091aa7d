/*
 * Shows eight help topic titles in a list and, when one is tapped, starts TopicActivity with the
 * string resource id of the matching help text in the "text_id" extra. topicTitles and topicTexts
 * are parallel arrays: the tapped list position indexes topicTexts, so the two must keep the same
 * length and order.
 */
package com.s3.smartswitch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one help topic per home feature. A tap opens TopicActivity with the topic's text.
 */
public class HelpActivity extends BaseActivity {

    /**
     * Entry i here pairs with entry i of topicTexts. A title added without its text makes a tap on
     * that row throw ArrayIndexOutOfBoundsException at topicTexts[pos].
     */
    private Integer[] topicTitles = {
            R.string.title_feature1, R.string.title_feature2, R.string.title_feature3, R.string.title_feature4,
            R.string.title_feature5, R.string.title_feature6, R.string.title_feature7, R.string.title_feature8
    };
    private Integer[] topicTexts = {
            R.string.help_feature1, R.string.help_feature2, R.string.help_feature3, R.string.help_feature4,
            R.string.help_feature5, R.string.help_feature6, R.string.help_feature7, R.string.help_feature8
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setupTitle(R.id.title_text);

        List<String> titles = new ArrayList<>();
        // Each boxed id is unboxed and resolved to its text before the adapter is built, so the
        // list shows titles and not numbers.
        for (int title : topicTitles) {
            titles.add(getString(title));
        }
        ListView listView = findViewById(R.id.help_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                Intent intent = new Intent(HelpActivity.this, TopicActivity.class);
                // pos is the row index in an adapter built from topicTitles in order, so row 1
                // picks help_feature2. The resource id is passed, not the text itself.
                intent.putExtra("text_id", topicTexts[pos]);
                startActivity(intent);
            }
        });
    }
}
