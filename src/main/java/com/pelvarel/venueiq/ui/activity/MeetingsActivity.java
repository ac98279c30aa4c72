/*
 * Lists a delegate's meeting requests and bookings in one vertical layout built in code. The
 * presenter's reply fills headings and rows, and each row's cancel button sends that meeting's id
 * back. After a cancel the whole list is fetched again and rebuilt.
 */
package com.pelvarel.venueiq.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.meetings_list.MeetingListModel;
import com.pelvarel.venueiq.models.meetings_list.MeetingSendReceiveData;
import com.pelvarel.venueiq.models.meetings_list.MeetingTime;
import com.pelvarel.venueiq.models.my_meetings.MyMeetingData;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.meetings.MeetingsContract;
import com.pelvarel.venueiq.presenters.meetings.MeetingsPresenter;

import java.util.List;

/**
 * Received, sent and booked meetings, each with a button that cancels it.
 */
public class MeetingsActivity extends VenuIQBaseActivity implements MeetingsContract.View {

    /**
     * The field's type is the concrete MeetingsPresenter, so setPresenter's cast only accepts that
     * class.
     */
    private MeetingsPresenter mPresenter;
    private LinearLayout mLayoutMeetings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetings);
        addToolbar(false, true, R.string.meetings);
        mLayoutMeetings = findViewById(R.id.layout_meetings);
        // The constructor sets mPresenter through setPresenter, so the fetch must come after it.
        new MeetingsPresenter(this, this);
        mPresenter.getAllMeetings();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (MeetingsPresenter) presenter;
    }

    @Override
    public void updateAllMeetingsData(MeetingListModel meetingListModel) {
        MeetingListModel.Data data = meetingListModel.getResponse().getData();
        // Clearing first keeps a reload after a cancel from adding a second copy of every row.
        mLayoutMeetings.removeAllViews();
        addRequests(R.string.meetings_received, data.getReceived());
        addRequests(R.string.meetings_sent, data.getSend());
        // Each booked meeting has a single time text, while each request lists its own times; an
        // empty list still shows its heading.
        addHeading(R.string.meetings_booked);
        for (MyMeetingData meeting : data.getBooked())
            addRow(meeting.getMeetingId(), meeting.getName(), meeting.getCompany(), meeting.getMeetingTimeText());
    }

    @Override
    public void updateCancelMeetingStatus(String message) {
        // Fetches the list again so the cancelled meeting disappears, then shows the server's
        // message.
        mPresenter.getAllMeetings();
        showAlert(message);
    }

    /**
     * Joins each request's times with a separator added only after the first, so the times "10:00"
     * and "11:30" give "10:00, 11:30".
     */
    private void addRequests(int headingId, List<MeetingSendReceiveData> meetings) {
        addHeading(headingId);
        for (MeetingSendReceiveData meeting : meetings) {
            StringBuilder times = new StringBuilder();
            for (MeetingTime time : meeting.getTime())
                times.append(times.length() > 0 ? ", " : "").append(time.getMeetingTimeText());
            addRow(meeting.getMeetingId(), meeting.getName(), meeting.getCompany(), times.toString());
        }
    }

    private void addHeading(int headingId) {
        TextView heading = new TextView(this);
        heading.setText(headingId);
        heading.setTypeface(Typeface.DEFAULT_BOLD);
        mLayoutMeetings.addView(heading);
    }

    /**
     * The row text is "name, company" above the time line, and the lambda captures meetingId so
     * each button cancels only its own meeting. Inflating with attachToRoot false takes layout
     * params from mLayoutMeetings, and addView then attaches the row.
     */
    private void addRow(Integer meetingId, String name, String company, String timeText) {
        View row = getLayoutInflater().inflate(R.layout.row_meeting, mLayoutMeetings, false);
        ((TextView) row.findViewById(R.id.text_meeting)).setText(name + ", " + company + "\n" + timeText);
        row.findViewById(R.id.btn_cancel_meeting).setOnClickListener(v -> mPresenter.cancelMeeting(meetingId));
        mLayoutMeetings.addView(row);
    }
}
