/*
 * The matchmaking screen's view receives the card list, a failure signal, or a status message for
 * an action. Its presenter fetches the cards and records an action sent as a payload string, and
 * BaseView hands the view its presenter.
 */
package com.pelvarel.venueiq.presenters.grip_match;

import com.pelvarel.venueiq.models.grip_match.GripData;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

import java.util.List;

/**
 * Pairs the matchmaking cards screen with its presenter.
 */
public interface GripMatchContract {
    interface View extends BaseView<BasePresenter> {
        void updateGripCardData(List<GripData> gripDataList);
        void gripCardApiFailed();
        void updateGripActionStatus(String message);
    }

    interface Presenter extends BasePresenter {
        void recordGripAction(String payload);
        void getGripCardData(boolean isShowErrorWhenMatched);
    }
}
