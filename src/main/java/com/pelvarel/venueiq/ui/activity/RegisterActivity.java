package com.pelvarel.venueiq.ui.activity;

/**
 * Opened from the app's screens; shows the toolbar and its title.
 */
public class RegisterActivity extends TitledActivity {
}
