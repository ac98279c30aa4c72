/*
 * MeetingsActivity implements View. getAllMeetings delivers the received, sent and booked lists
 * through updateAllMeetingsData, and cancelMeeting takes a meeting id; its outcome message reaches
 * updateCancelMeetingStatus, which reloads the list.
 */
package com.pelvarel.venueiq.presenters.meetings;

import com.pelvarel.venueiq.models.meetings_list.MeetingListModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

/**
 * Pairs the meetings screen with its presenter.
 */
public interface MeetingsContract {
    interface View extends BaseView<BasePresenter> {
        void updateAllMeetingsData(MeetingListModel meetingListModel);
        void updateCancelMeetingStatus(String message);
    }

    interface Presenter extends BasePresenter {
        void getAllMeetings();
        void cancelMeeting(Integer meetingID);
    }
}
