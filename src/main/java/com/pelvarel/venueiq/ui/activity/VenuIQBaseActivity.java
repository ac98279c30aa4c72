/*
 * Gives every screen shared helpers: alert dialogs titled with the app name, one reusable progress
 * dialog, the header maps that requests send, and the toolbar set-up. A screen calls addToolbar
 * after setContentView, because addToolbar looks up the toolbar views in the loaded layout.
 * addToolbar also fills mTextCounter, which updateChatCount needs before it can show anything.
 * Every error helper goes through showAlert, which shows nothing while the activity is finishing.
 * getData and updateUi are empty here, so subclasses can override them when they take results
 * through UiUpdateListener.
 */
package com.pelvarel.venueiq.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelvarel.b.SharedPrefs;
import com.pelvarel.ui.UiUpdateListener;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;
import com.pelvarel.venueiq.models.hall_beacon.HallBeaconModel;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;

import java.util.HashMap;

/**
 * Base of every screen: alerts, the progress dialog, request headers and the toolbar.
 */
public class VenuIQBaseActivity extends AppCompatActivity implements UiUpdateListener {

    /**
     * Null until addToolbar finds it in the layout.
     */
    public TextView toolbarTitle;
    /**
     * addToolbar fills and hides this counter, so the text that updateChatCount writes stays
     * hidden until a subclass makes the view visible.
     */
    public TextView mTextCounter;
    /**
     * Created on the first showProgressDialog and reused afterwards, so repeated calls update one
     * dialog rather than stacking new ones.
     */
    private ProgressDialog mProgressDialog;

    public void showAlert(int messageId) {
        showAlert(getString(messageId));
    }

    public void showAlert(String message) {
        showAlert(getString(R.string.app_name), message);
    }

    /**
     * Skipped while the activity is finishing, so no dialog opens over a screen that is going
     * away.
     */
    public void showAlert(String title, String message) {
        if (!isFinishing())
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.loading));
    }

    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Not cancelable, so only removeProgressDialog closes it.
            mProgressDialog.setCancelable(false);
        }
        // The message is set even when the dialog is already showing, so a second call only
        // changes its text.
        mProgressDialog.setMessage(message);
        if (!isFinishing())
            mProgressDialog.show();
    }

    public void removeProgressDialog() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /** Headers of the conference API: JSON, and the token that the login returned. */
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Holds an empty string when no token is saved, for example before sign-in; the header is
        // still sent.
        headers.put("Authorization", SharedPrefs.get(this, "spf_user_data", "access_token", ""));
        return headers;
    }

    /** Header of the chat REST API: the chat session token. */
    public HashMap<String, String> getChatCounterHeader() {
        HashMap<String, String> headers = new HashMap<>();
        // Empty until a chat login has stored a session token.
        headers.put("QB-Token", SharedPrefs.get(this, "spf_user_data", "qb_token", ""));
        return headers;
    }

    public void showApiStringError() {
        showAlert(R.string.error_api);
    }

    public void showBaseModelInstanceError() {
        showAlert(R.string.error_response);
    }

    public void showBaseModelStatusError(Object model) {
        // The model must be a BaseModel; any other object throws ClassCastException here.
        showAlert(((BaseModel) model).getMessage());
    }

    public void showBaseResponseStatusError(BaseResponse<?> response) {
        showAlert(response.getMessage());
    }

    public void addToolbar(boolean isHome, boolean showBack, int titleId) {
        addToolbar(isHome, showBack, getString(titleId));
    }

    /**
     * The home screen's toolbar has search and the chat counter; the others have a home button,
     * and a back button when asked.
     */
    public void addToolbar(boolean isHome, boolean showBack, String title) {
        // Needs setContentView to have loaded a layout with these toolbar ids; otherwise the
        // lookups return null and the next calls fail.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden, and the text goes into toolbarTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        mTextCounter = findViewById(R.id.text_chat_counter);
        mTextCounter.setVisibility(View.GONE);
        // Search and home are shown exclusively: the home screen gets search, and every other
        // screen gets the home button.
        findViewById(R.id.btn_toolbar_search).setVisibility(isHome ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_toolbar_home).setVisibility(isHome ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_toolbar_back).setVisibility(showBack ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_toolbar_search).setOnClickListener(v ->
                startActivity(new Intent(this, GlobalSearchActivity.class)));
        findViewById(R.id.btn_toolbar_home).setOnClickListener(v -> VenuIQUtil.goToHome(this));
        findViewById(R.id.btn_toolbar_back).setOnClickListener(v -> finish());
        // Runs last because mTextCounter was only just looked up.
        updateChatCount();
    }

    /** Shows the stored unread chat count on the toolbar's counter. */
    public void updateChatCount() {
        // Before addToolbar the counter is null and the call does nothing; when no count is
        // stored, 0 is shown.
        if (mTextCounter != null)
            mTextCounter.setText(String.valueOf(SharedPrefs.get(this, "spf_chat_count_data", "chat_count", 0)));
    }

    public void showHallBeaconPopup(HallBeaconModel hallBeaconModel) {
        // Reads through the response to its data, so the model must hold both.
        showAlert(hallBeaconModel.getResponse().getData().getTitle(), hallBeaconModel.getResponse().getData().getMessage());
    }

    public void getData(int event) {
    }

    @Override
    public void updateUi(boolean success, int event, Object result) {
    }
}
