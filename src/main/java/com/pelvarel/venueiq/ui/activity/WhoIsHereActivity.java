/*
 * Shows the connect screen with a toolbar that has home and back buttons, and opens
 * GripMatchActivity when the matchmaking button is tapped.
 */
package com.pelvarel.venueiq.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelvarel.venueiq.R;

/**
 * The connect screen: opens matchmaking.
 */
public class WhoIsHereActivity extends VenuIQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_is_here);
        // Runs after setContentView, because addToolbar looks up the toolbar views in this layout.
        addToolbar(false, true, R.string.connect);
        findViewById(R.id.btn_match_making).setOnClickListener(v ->
                startActivity(new Intent(this, GripMatchActivity.class)));
    }
}
