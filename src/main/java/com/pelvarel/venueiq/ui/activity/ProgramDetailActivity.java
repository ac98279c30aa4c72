/*
 * Shows one session, chosen by the session_id extra, and lets the delegate rate it and register
 * for it. The presenter fills the screen through updateSessionDetailData, and a touch on the
 * rating bar sends the new rating. The register button becomes a disabled Registered label once
 * registration is confirmed or the session is already registered.
 */
package com.pelvarel.venueiq.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.program_details.ProgramDetailsModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.program_detail.ProgramDetailContract;
import com.pelvarel.venueiq.presenters.program_detail.ProgramDetailPresenter;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;

/**
 * A session: its details, the delegate's rating of it and the registration for it.
 * Registering first asks for the calendar permission when it is missing, and goes on once the
 * user has answered; without it the presenter shows its calendar error.
 */
public class ProgramDetailActivity extends VenuIQBaseActivity implements ProgramDetailContract.View {

    /**
     * Tags the calendar permission request so that onRequestPermissionsResult can tell its answer
     * apart from other requests.
     */
    private static final int CALENDAR_REQUEST = 214;

    private ProgramDetailContract.Presenter mPresenter;
    private int mSessionId;
    private RatingBar mRatingBar;
    private Button mBtnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);
        addToolbar(false, true, getTitle().toString());
        mRatingBar = findViewById(R.id.rating_session);
        mBtnRegister = findViewById(R.id.btn_register);
        // A missing extra gives 0, which is still passed to the presenter as the session id.
        mSessionId = getIntent().getIntExtra("session_id", 0);
        new ProgramDetailPresenter(this, this);
        mRatingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // Only touch changes are sent; without the fromUser check, setRating in
            // updateSessionDetailData would send the loaded rating back as a new one. The float is
            // truncated, so 3.5 stars is sent as 3.
            if (fromUser)
                mPresenter.setRating((int) rating);
        });
        mBtnRegister.setOnClickListener(v -> {
            // With WRITE_CALENDAR already granted, registration starts at once; otherwise the
            // answer to the request arrives in onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                mPresenter.registerSession(mSessionId);
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, CALENDAR_REQUEST);
        });
        // Runs last, once the constructor has set mPresenter and both listeners are attached.
        mPresenter.getSessionDetailData(mSessionId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only an empty result array, as for an interrupted request, stops the registration here.
        if (requestCode == CALENDAR_REQUEST && grantResults.length > 0)
            mPresenter.registerSession(mSessionId);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (ProgramDetailContract.Presenter) presenter;
    }

    @Override
    public void updateSessionDetailData(ProgramDetailsModel programDetailsModel) {
        ProgramDetailsModel.Data data = programDetailsModel.getResponse().getData();
        ((TextView) findViewById(R.id.text_session_name)).setText(data.getName());
        ((TextView) findViewById(R.id.text_session_time)).setText(VenuIQUtil.getDateWithDay(data.getStartDate()) + "  "
                + VenuIQUtil.getTimeFromSystemTimeZone(data.getStartDate()) + " - "
                + VenuIQUtil.getTimeFromSystemTimeZone(data.getEndDate()));
        ((TextView) findViewById(R.id.text_session_location)).setText(data.getLocation());
        ((TextView) findViewById(R.id.text_session_description)).setText(data.getDescription());
        mRatingBar.setRating(data.getRating());
        // An isRegistered of 1 switches the button off here as well, without waiting for a
        // registration.
        if (data.getIsRegistered() == 1)
            updateSessionRegisterData();
    }

    @Override
    public void updateSessionRegisterData() {
        // Disabling the button stops a second registration request for the same session.
        mBtnRegister.setText(R.string.registered);
        mBtnRegister.setEnabled(false);
    }
}
