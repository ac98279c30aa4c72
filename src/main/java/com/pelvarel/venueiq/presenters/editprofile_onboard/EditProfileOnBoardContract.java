/*
 * MyProfileActivity implements View and calls getMyProfileData when it is created, and the reply
 * reaches updateMyProfileData. editProfile takes the JSON built from the form, and profileSaved is
 * where the view reacts to the save.
 */
package com.pelvarel.venueiq.presenters.editprofile_onboard;

import com.pelvarel.venueiq.models.my_profile.ConnectDetailModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

/**
 * Pairs the profile screen with its presenter.
 */
public interface EditProfileOnBoardContract {
    interface View extends BaseView<BasePresenter> {
        void updateMyProfileData(ConnectDetailModel connectDetailModel);
        void profileSaved();
    }

    interface Presenter extends BasePresenter {
        void getMyProfileData();
        void editProfile(String payload);
    }
}
