/*
 * Drives the session detail screen by fetching a session's details, submitting a rating and
 * registering for the session, each as a JSON request on the shared request queue. Each public
 * entry point stores its argument in a field and calls getData with an action id. getData builds
 * the payload from those fields and enqueues a typed request, whose parsed response comes back
 * through updateUi. updateUi filters out errors, then does one of three things: hands the details
 * to the view, re-fetches them after a rating, or, after a registration, adds a calendar event and
 * records the registration in the local program table. Registration reads the details cached by
 * the last successful detail load, so one must succeed first.
 */
package com.pelvarel.venueiq.presenters.program_detail;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.pelvarel.c.NetworkUtil;
import com.pelvarel.d.a.AppRequestQueue;
import com.pelvarel.d.a.GsonRequest;
import com.pelvarel.ui.UiUpdateListener;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.database.program_list.ProgramListTable;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.program_details.ProgramDetailsModel;
import com.pelvarel.venueiq.models.rating.RatingModel;
import com.pelvarel.venueiq.models.session_registration.SessionRegistrationModel;
import com.pelvarel.venueiq.ui.activity.VenuIQBaseActivity;
import com.pelvarel.venueiq.ui.utils.VolleyErrorListener;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDetailPresenter implements UiUpdateListener, ProgramDetailContract.Presenter {
    private String TAG = getClass().getSimpleName();
    private VenuIQBaseActivity mContext;
    private ProgramDetailContract.View mProgramDetailView;
    /**
     * Session id read by every payload builder. getSessionDetailData and registerSession set it,
     * but setRating does not, so a rating goes to the session last loaded or registered. It is 0
     * before either of those runs.
     */
    private int mSessionId = 0;
    /**
     * Read only by sessionRatingPayload; setRating sets it just before the request is built.
     */
    private int mSessionRating;
    /**
     * Filled only by a successful detail response in updateUi. addEventToCalender reads its dates,
     * name, description and location, so it stays null until the first detail load succeeds.
     */
    private ProgramDetailsModel mProgramDetailsModel;

    public ProgramDetailPresenter(VenuIQBaseActivity mContext, ProgramDetailContract.View programDetailContractView) {
        this.mContext = mContext;
        this.mProgramDetailView = programDetailContractView;
        // The presenter registers itself with the view so that the view's user actions can call
        // back into these methods.
        mProgramDetailView.setPresenter(this);
    }

    @Override
    public void getSessionDetailData(Integer sessionId) {
        // Stored before getData because the payload builders read the field, not the argument.
        mSessionId = sessionId;
        getData(8);
    }

    @Override
    public void setRating(Integer newRating) {
        // Only the rating changes here; the session id kept from the previous load is reused.
        mSessionRating = newRating;
        getData(13);
    }

    @Override
    public void registerSession(Integer sessionId) {
        mSessionId = sessionId;
        getData(14);
    }

    public void onEvent(int nEventId, Object obj) {

    }

    /**
     * Produces a body of the form {"session_id":42}. If put fails, the trace is printed and
     * whatever was built so far is still returned.
     */
    private String programDetailPayload() {
        JSONObject job = new JSONObject();
        try {
            job.put("session_id", mSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "programDetailPayload-->" + job.toString());
        return job.toString();
    }

    private String sessionRegisterPayload() {
        JSONObject job = new JSONObject();
        try {
            job.put("session_id", mSessionId);
            job.put("operation", "register");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sessionRegisterPayload-->" + job.toString());
        return job.toString();
    }

    /**
     * For example, mSessionId 42 and mSessionRating 4 give {"session_id":42,"rating":4}.
     */
    private String sessionRatingPayload() {
        JSONObject job = new JSONObject();
        try {
            job.put("session_id", mSessionId);
            job.put("rating", mSessionRating);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sessionRatingPayload-->" + job.toString());
        return job.toString();
    }

    // 8: session detail, 13: session rating, 14: session registration
    public void getData(final int actionId) {
        // When offline, only an alert is shown: no progress dialog opens and no request is sent.
        // Action ids other than 8, 13 and 14 fall through the switch without sending anything.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            mContext.showAlert(R.string.error_internet);
        } else {
            mContext.showProgressDialog();
            switch (actionId) {
                case 8:
                    // The anonymous subclass overrides deliverResponse. It logs the raw body when
                    // one is present, then passes the parsed model to updateUi with status true.
                    // Failures go to a VolleyErrorListener bound to the same action id.
                    GsonRequest<ProgramDetailsModel> sessionDetailRequest = new GsonRequest<ProgramDetailsModel>("https://events.example/api/delegate/v1/sessionDetail", mContext.getHeaders(), programDetailPayload(), ProgramDetailsModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(ProgramDetailsModel response) {
                            // mResponse is the raw network response held by the request. The body
                            // is only logged when both it and its data exist.
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(sessionDetailRequest);
                    break;

                case 14:
                    // Same pattern for registration; the body carries the session id and the
                    // "register" operation.
                    GsonRequest<SessionRegistrationModel> eventRegisterRequest = new GsonRequest<SessionRegistrationModel>("https://events.example/api/delegate/v1/sessionRegistration", mContext.getHeaders(), sessionRegisterPayload(), SessionRegistrationModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(SessionRegistrationModel response) {
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(eventRegisterRequest);

                    break;
                case 13:
                    // Same pattern for rating; the reply is parsed as RatingModel.
                    GsonRequest<RatingModel> ratingModel = new GsonRequest<RatingModel>("https://events.example/api/delegate/v1/sessionRating", mContext.getHeaders(), sessionRatingPayload(), RatingModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(RatingModel response) {
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(ratingModel);
                    break;
            }
        }
    }

    @Override
    public void updateUi(boolean status, int actionId, Object dataModel) {
        // The dialog is removed before any check, so every outcome, error or success, closes the
        // dialog opened by getData.
        mContext.removeProgressDialog();
        // A String arriving with status false is reported as an API string error.
        if (!status && dataModel instanceof String) {
            mContext.showApiStringError();
            return;
        }
        // Any other non-BaseModel value, including null, ends here.
        if (!(dataModel instanceof BaseModel)) {
            mContext.showBaseModelInstanceError();
            return;
        }

        // First status check, on the top-level model; the switch below adds a second check on its
        // nested response.
        if (dataModel instanceof BaseModel && !((BaseModel) dataModel).getStatus()) {
            mContext.showBaseModelStatusError(dataModel);
            return;
        }

        switch (actionId) {

            case 8:
                mProgramDetailsModel = (ProgramDetailsModel) dataModel;
                // The model is cached before its nested status is checked, so even a failed reply
                // replaces the earlier details.
                if (!mProgramDetailsModel.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(mProgramDetailsModel.getResponse());
                    return;
                }

                mProgramDetailView.updateSessionDetailData(mProgramDetailsModel);
                break;

            case 14:
                SessionRegistrationModel eventRegistrationModel = (SessionRegistrationModel) dataModel;

                if (!eventRegistrationModel.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(eventRegistrationModel.getResponse());
                    return;
                }
                // The calendar event is created first so that its id can be stored with the
                // registration. On a calendar failure the id is 0, and the session is still marked
                // registered with "0".
                long calendarEventId = addEventToCalender();
                ProgramListTable programListTable = new ProgramListTable(mContext.getApplication(), "programListTable");
                // This marks mSessionId as registered (flag 1) and stores the calendar event id as
                // text.
                programListTable.updateEventRegisterStatus(1, mSessionId, String.valueOf(calendarEventId));
                mProgramDetailView.updateSessionRegisterData();
                break;
            case 13:
                RatingModel ratingModel = (RatingModel) dataModel;
                if (!ratingModel.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(ratingModel.getResponse());
                    return;
                }
                // A successful rating triggers a fresh detail fetch. That opens a new progress
                // dialog and ends in updateSessionDetailData with the updated data.
                getData(8);

                break;
        }
    }

    /**
     * Builds a calendar event from the cached session details, inserts it through the calendar
     * provider and returns the new event id, or 0 if the insert fails.
     */
    private long addEventToCalender() {
        ContentValues values = new ContentValues();
        // The dates must be whole-number strings of seconds. The parsing sits outside the try
        // below, so a non-numeric value is not caught there.
        Long startTime = Long.parseLong(mProgramDetailsModel.getResponse().getData().getStartDate().toString());
        Long endTime = Long.parseLong(mProgramDetailsModel.getResponse().getData().getEndDate().toString());
        // dates arrive in seconds, the calendar expects milliseconds
        Long desiredStartTimeMillis = startTime * 1000;
        // For example, an end of 5400 seconds becomes 5,400,000 ms.
        Long desiredEndTimeMillis = endTime * 1000;
        Log.v("++++++test", desiredStartTimeMillis + " : " + desiredEndTimeMillis);


        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, mProgramDetailsModel.getResponse().getData().getName());
        values.put(CalendarContract.Events.DESCRIPTION, mProgramDetailsModel.getResponse().getData().getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, mProgramDetailsModel.getResponse().getData().getLocation());
        values.put(CalendarContract.Events.DTSTART, desiredStartTimeMillis);
        values.put(CalendarContract.Events.DTEND, desiredEndTimeMillis);

        // The device's current time zone is written with the event.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        long mCalenderId = 0L;

        Uri l_eventUri = Uri
                .parse("content://com.android.calendar/events");
        try {


            // The returned URI ends in the new event's id, so a result ending in "/events/57"
            // yields 57.
            Uri returnedUri = mContext.getContentResolver().insert(l_eventUri,
                    values);
            Log.e(TAG, "insert: " + returnedUri);
            mCalenderId = Long.valueOf(returnedUri.getLastPathSegment());
            Log.e(TAG, "Insert Event ID: " + mCalenderId);
        } catch (Exception e) {
            e.printStackTrace();
            mContext.showAlert(R.string.error_calendar);
        }

        return mCalenderId;


    }
}
