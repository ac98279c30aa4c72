/*
 * Shows a speaker's name, taken from the speaker_name extra, in the detail layout shared with
 * SponsorsDetailsActivity; the toolbar uses the activity's title.
 */
package com.pelvarel.venueiq.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelvarel.venueiq.R;

/**
 * A speaker: the name the screen was opened with.
 */
public class SpeakerDetailActivity extends VenuIQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        addToolbar(false, true, getTitle().toString());
        ((TextView) findViewById(R.id.text_detail_name)).setText(getIntent().getStringExtra("speaker_name"));
    }
}
