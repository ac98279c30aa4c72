/*
 * Loads the delegate's profile into four editable fields and a read-only email label, then sends
 * the edited fields back as JSON. The presenter's reply fills the form through
 * updateMyProfileData, and after a save profileSaved stores the new name locally and confirms.
 */
package com.pelvarel.venueiq.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvarel.b.SharedPrefs;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.my_profile.ConnectDetailModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.editprofile_onboard.EditProfileOnBoardContract;
import com.pelvarel.venueiq.presenters.editprofile_onboard.EditProfileOnBoardPresenter;
import com.pelvarel.venueiq.ui.utils.Forms;

/**
 * The delegate's profile: name, mobile, company and designation can be edited; the email is shown.
 */
public class MyProfileActivity extends VenuIQBaseActivity implements EditProfileOnBoardContract.View {

    private EditProfileOnBoardPresenter mPresenter;
    private EditText mEditName;
    private EditText mEditMobile;
    private EditText mEditCompany;
    private EditText mEditDesignation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        addToolbar(false, true, R.string.my_profile);
        mEditName = findViewById(R.id.edit_profile_name);
        mEditMobile = findViewById(R.id.edit_profile_mobile);
        mEditCompany = findViewById(R.id.edit_profile_company);
        mEditDesignation = findViewById(R.id.edit_profile_designation);
        findViewById(R.id.btn_save_profile).setOnClickListener(v -> save());
        // Built after the views and the save listener exist; the constructor's setPresenter call
        // sets mPresenter before the fetch below.
        new EditProfileOnBoardPresenter(this, this);
        mPresenter.getMyProfileData();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (EditProfileOnBoardPresenter) presenter;
    }

    @Override
    public void updateMyProfileData(ConnectDetailModel connectDetailModel) {
        ConnectDetailModel.Data data = connectDetailModel.getResponse().getData();
        ((TextView) findViewById(R.id.text_profile_email)).setText(data.getEmail());
        mEditName.setText(data.getName());
        mEditMobile.setText(data.getMobile());
        mEditCompany.setText(data.getCompany());
        mEditDesignation.setText(data.getDesignation());
    }

    private void save() {
        // Sends each field as typed, empty ones included, with no check before the request.
        mPresenter.editProfile(Forms.json("name", mEditName.getText().toString(),
                "mobile", mEditMobile.getText().toString(), "company", mEditCompany.getText().toString(),
                "designation", mEditDesignation.getText().toString()));
    }

    @Override
    public void profileSaved() {
        // Stores the field's current text in the same spf_user_data store that LoginViaKeyActivity
        // reads access_token from.
        SharedPrefs.put(this, "spf_user_data", "user_name", mEditName.getText().toString());
        showAlert(R.string.profile_saved);
    }
}
