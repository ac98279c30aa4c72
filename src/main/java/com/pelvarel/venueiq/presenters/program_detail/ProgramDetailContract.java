/*
 * ProgramDetailActivity implements View. getSessionDetailData loads one session into
 * updateSessionDetailData, setRating sends the user's star count, and a registration shows through
 * updateSessionRegisterData, which the view also calls itself for a session that is already
 * registered.
 */
package com.pelvarel.venueiq.presenters.program_detail;

import com.pelvarel.venueiq.models.program_details.ProgramDetailsModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

/**
 * Pairs the session detail screen with its presenter.
 */
public interface ProgramDetailContract {
    interface View extends BaseView<BasePresenter> {
        void updateSessionDetailData(ProgramDetailsModel programDetailsModel);
        void updateSessionRegisterData();
    }

    interface Presenter extends BasePresenter {
        void getSessionDetailData(Integer sessionId);
        void setRating(Integer rating);
        void registerSession(Integer sessionId);
    }
}
