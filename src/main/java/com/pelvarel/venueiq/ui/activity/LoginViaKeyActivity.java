package com.pelvarel.venueiq.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelvarel.b.a_2;
import com.pelvarel.venueiq.R;

/**
 * The launcher: the sign-in screen, or home at once when a login is saved.
 */
public class LoginViaKeyActivity extends VenuIQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!com.pelvarel.c.c.a(a_2.a(this, "spf_user_data", "access_token", ""))) {
            startActivity(new Intent(this, HomeActivity.class).putExtra("from_splash", true));
            finish();
            return;
        }
        setContentView(R.layout.activity_titled);
        addToolbar(false, false, R.string.sign_in);
    }
}
