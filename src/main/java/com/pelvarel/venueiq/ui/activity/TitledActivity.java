package com.pelvarel.venueiq.ui.activity;

import android.os.Bundle;

import com.pelvarel.venueiq.R;

/**
 * A screen with the toolbar, titled by its label in the manifest, and no content of its own yet.
 */
public class TitledActivity extends VenuIQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        addToolbar(false, true, getTitle().toString());
    }
}
