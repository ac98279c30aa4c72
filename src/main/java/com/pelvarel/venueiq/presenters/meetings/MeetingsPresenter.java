/*
 * Loads the delegate's meeting lists and cancels a meeting. Public methods set any needed state
 * and call getData with action id 30 (load) or 31 (cancel). getData queues a GsonRequest whose
 * delivered model reaches updateUi with the same id. On a successful load, updateUi fills a
 * display time text on every received, sent and booked entry before handing the model to the view.
 * A successful cancel passes the server's message to the view.
 */
package com.pelvarel.venueiq.presenters.meetings;

import android.util.Log;

import com.pelvarel.c.NetworkUtil;
import com.pelvarel.d.a.AppRequestQueue;
import com.pelvarel.d.a.GsonRequest;
import com.pelvarel.ui.UiUpdateListener;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.dummy_model.DummyModel;
import com.pelvarel.venueiq.models.meetings_list.MeetingListModel;
import com.pelvarel.venueiq.models.meetings_list.MeetingSendReceiveData;
import com.pelvarel.venueiq.models.meetings_list.MeetingTime;
import com.pelvarel.venueiq.models.my_meetings.MyMeetingData;
import com.pelvarel.venueiq.ui.activity.VenuIQBaseActivity;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;
import com.pelvarel.venueiq.ui.utils.VolleyErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingsPresenter implements UiUpdateListener, MeetingsContract.Presenter {

	private String TAG = getClass().getSimpleName();
	private VenuIQBaseActivity mContext;
	private MeetingsContract.View mMeetingsView;
	/**
	 * Set by cancelMeeting and read only when cancelMeetingPayload runs inside getData(31); a null
	 * id leaves the meeting_id key out of the body.
	 */
	Integer mMeetingID;

	public MeetingsPresenter(VenuIQBaseActivity context, MeetingsContract.View meetingsView) {
		mContext = context;
		mMeetingsView = meetingsView;
		mMeetingsView.setPresenter(this);
	}

	@Override
	public void getAllMeetings() {
		getData(30);
	}

	@Override
	public void cancelMeeting(Integer meetingID) {
		this.mMeetingID = meetingID;
		getData(31);
	}


	private String cancelMeetingPayload() {

		JSONObject object = new JSONObject();
		try {
			object.put("meeting_id", mMeetingID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "cancelMeetingPayload -- >" + object.toString());
		return object.toString();
	}


	/**
	 * When offline it shows only the internet alert and sends nothing. Online, the progress dialog
	 * is shown first, and updateUi removes it when a reply is delivered.
	 */
	public void getData(int actionID) {

		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			mContext.showAlert(R.string.error_internet);
		} else {
			mContext.showProgressDialog();
			switch (actionID) {
				case 30: // all meetings
					// The list request sends an empty string as its body, so only the activity's
					// headers go with it.
					AppRequestQueue.add(new GsonRequest<MeetingListModel>("https://api.example/api/delegate/v1/delegateMeeting",
							mContext.getHeaders(), "", MeetingListModel.class, new VolleyErrorListener(this, actionID)) {
						@Override
						protected void deliverResponse(MeetingListModel meetingListModel) {
							if(mResponse != null && mResponse.data != null){
								String json = new String(mResponse.data);
								Log.d(TAG, "response- " +json);
							}
							updateUi(true, actionID, meetingListModel);
						}
					});
					break;

				case 31: // cancel meeting
					AppRequestQueue.add(new GsonRequest<DummyModel>("https://api.example/api/delegate/v1/cancelMeeting",
							mContext.getHeaders(), cancelMeetingPayload(), DummyModel.class,
							new VolleyErrorListener(this, actionID)) {
						@Override
						protected void deliverResponse(DummyModel dummyModel) {
							if (mResponse != null && mResponse.data !=null) {
								String json = new String(mResponse.data);
								Log.d(TAG, "response- " +json);
							}
							updateUi(true, actionID, dummyModel);
						}
					});
					break;

				default:
					break;
			}
		}
	}

	public void onEvent(int eventName, Object event) {

	}

	@Override
	public void updateUi(boolean isValid, int actionID, Object result) {

		mContext.removeProgressDialog();

		// The same three checks as in the other action flows run before the switch: a String error
		// reply, a non-BaseModel (null included), then a false top-level status.
		if (!isValid && result instanceof String) {
			mContext.showApiStringError();
		} else if (!(result instanceof BaseModel)) {
			mContext.showBaseModelInstanceError();
		} else if (result instanceof BaseModel && !((BaseModel) result).getStatus()) {
			mContext.showBaseModelStatusError(result);
		} else {

			switch (actionID) {
				case 30:
					MeetingListModel meetingListModel = (MeetingListModel) result;

					if (!meetingListModel.getResponse().getStatus()) {
						mContext.showBaseResponseStatusError(meetingListModel.getResponse());
					} else {

						// Each time entry with a location slot above zero gets a range, otherwise
						// only a start. For example, slot 2 gives getMeetingSlotTimeText(start) +
						// " - " + getMeetingSlotTimeText(end), while slot 0 gives just
						// getMeetingSlotTimeText(start). The single-time path parses the start's
						// string form as a long, so it must be a whole number; a null slot or time
						// throws here.
						for (MeetingSendReceiveData meetingSendReceiveData : meetingListModel.getResponse().getData().getReceived()) {
							for (MeetingTime meetingTime : meetingSendReceiveData.getTime()) {
								if(meetingTime.getLocationSlot().intValue()>0) {
									meetingTime.setMeetingTimeText(VenuIQUtil
											.getMeetingSlotTimeText(meetingTime.getMeetingTime().intValue())
											+" - "
											+VenuIQUtil.getMeetingSlotTimeText(meetingTime.getMeetingEndTime().intValue()));
								}
								else {
									meetingTime.setMeetingTimeText(VenuIQUtil.getMeetingSlotTimeText(Long.parseLong(meetingTime.getMeetingTime().toString())));
								}
							}
						}

						// Sent entries get exactly the same text rule as received ones.
						for (MeetingSendReceiveData meetingSendReceiveData1 : meetingListModel.getResponse().getData().getSend()) {
							for (MeetingTime meetingTime : meetingSendReceiveData1.getTime()) {
								if(meetingTime.getLocationSlot().intValue()>0) {
									meetingTime.setMeetingTimeText(VenuIQUtil
											.getMeetingSlotTimeText(meetingTime.getMeetingTime().intValue())
											+" - "
											+VenuIQUtil.getMeetingSlotTimeText(meetingTime.getMeetingEndTime().intValue()));
								}
								else {
									meetingTime.setMeetingTimeText(VenuIQUtil.getMeetingSlotTimeText(Long.parseLong(meetingTime.getMeetingTime().toString())));
								}
							}
						}

						// Booked meetings hold their times directly rather than in a time list,
						// but follow the same slot rule.
						for (MyMeetingData myMeetingData : meetingListModel.getResponse().getData().getBooked()) {
							if(myMeetingData.getLocationSlot().intValue()>0) {
								myMeetingData.setMeetingTimeText(VenuIQUtil
										.getMeetingSlotTimeText(myMeetingData.getMeetingTime().intValue())
										+" - "
										+VenuIQUtil.getMeetingSlotTimeText(myMeetingData.getMeetingEndTime().intValue()));
							}
							else {
								myMeetingData.setMeetingTimeText(VenuIQUtil.getMeetingSlotTimeText(Long.parseLong(myMeetingData.getMeetingTime().toString())));
							}
						}

						// display meetings list
						mMeetingsView.updateAllMeetingsData(meetingListModel);
					}
					break;

				case 31:
					DummyModel dummyModel = (DummyModel) result;
					if (!dummyModel.getResponse().getStatus()) {
						mContext.showBaseResponseStatusError(dummyModel.getResponse());
					} else {
						// The view receives only the server's message text, not the model.
						mMeetingsView.updateCancelMeetingStatus(dummyModel.getResponse().getMessage());
					}
					break;

				default:
					break;
			}
		}
	}


}
