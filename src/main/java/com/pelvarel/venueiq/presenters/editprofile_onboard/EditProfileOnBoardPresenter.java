/*
 * Loads and saves a delegate's edit-profile data by queuing Gson requests and sending every result
 * through updateUi. getMyProfileData picks action 17 and editProfile picks action 20, and both
 * call getData. getData checks connectivity, shows a progress dialog and queues the matching
 * request. editProfile first stores its payload in a field that case 20 reads, so the call order
 * matters. Each deliverResponse logs the raw body and passes true to updateUi, which removes the
 * dialog, screens out error shapes and hands the parsed ConnectDetailModel to the view.
 */
package com.pelvarel.venueiq.presenters.editprofile_onboard;

import android.util.Log;

import com.pelvarel.c.NetworkUtil;
import com.pelvarel.d.a.AppRequestQueue;
import com.pelvarel.d.a.GsonRequest;
import com.pelvarel.ui.UiUpdateListener;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.my_profile.ConnectDetailModel;
import com.pelvarel.venueiq.ui.activity.VenuIQBaseActivity;
import com.pelvarel.venueiq.ui.utils.VolleyErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileOnBoardPresenter implements UiUpdateListener,
		EditProfileOnBoardContract.Presenter {
	private String TAG = getClass().getSimpleName();
	private VenuIQBaseActivity mContext;
	private EditProfileOnBoardContract.View mEditProfileView;
	/**
	 * Body for the save request. editProfile sets it and case 20 reads it, so it holds the payload
	 * from the most recent editProfile call.
	 */
	private String mEditProfilePayload;

	public EditProfileOnBoardPresenter(VenuIQBaseActivity context,
			EditProfileOnBoardContract.View view) {
		this.mContext = context;
		this.mEditProfileView = view;
		// Registers this presenter with the view during construction, so the view holds a
		// reference it can call getMyProfileData or editProfile on.
		mEditProfileView.setPresenter(this);
	}


	public void onEvent(int actionId, Object object) {

	}
	
	@Override
	public void getMyProfileData() {
		// 17: fetch edit-profile data
		getData(17);
	}


	@Override
	public void editProfile(String payload) {
		// Must be stored before getData(20) runs, because that case reads this field rather than
		// taking the payload as an argument.
		mEditProfilePayload = payload;
		// 20: save edited profile
		getData(20);
	}



	/**
	 * Builds the fetch body with a fixed conference_id value. The JSONException catch only prints
	 * the trace, so the JSON string is returned either way.
	 */
	private String editProfileDetailPayload() {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("conference_id", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest.toString();
	}
	

	
	/**
	 * With no network, only an alert is shown and no dialog or request is made. Otherwise the
	 * progress dialog stays up until updateUi removes it when the result arrives.
	 */
	public void getData(final int actionId) {
		if (!NetworkUtil.isNetworkAvailable(mContext))
			mContext.showAlert(R.string.error_internet);
		else {
			mContext.showProgressDialog();
			switch (actionId) {
		
			case 17:
			
				// Sends the activity's headers with the body from editProfileDetailPayload. The
				// error listener is built with this presenter and the same action id.
				AppRequestQueue.add(new GsonRequest<ConnectDetailModel>("https://api.example/api/delegate/v1/getEditProfileData",mContext.getHeaders(), editProfileDetailPayload(), ConnectDetailModel.class,new VolleyErrorListener(this,actionId)) {
					@Override
					protected void deliverResponse(ConnectDetailModel response) {

						if (mResponse != null && mResponse.data != null) {
							String jsonString = new String(mResponse.data);
							Log.d(TAG,"response: " + jsonString);

						}
						// This success path always passes true. The raw body is logged only when
						// both mResponse and its data are non-null.
						updateUi(true, actionId, response);
					}
				});
				break;
				
			case 20:
				// Same shape as case 17, but the body is mEditProfilePayload, which is null if
				// editProfile was never called.
				AppRequestQueue.add(new GsonRequest<ConnectDetailModel>("https://api.example/api/delegate/v1/editProfile",mContext.getHeaders(), mEditProfilePayload, ConnectDetailModel.class,new VolleyErrorListener(this,actionId)) {
					@Override
					protected void deliverResponse(ConnectDetailModel response) {

						if (mResponse != null && mResponse.data != null) {
							String jsonString = new String(mResponse.data);
							Log.d(TAG,"response- " + jsonString);

						}
						updateUi(true, actionId, response);
					}
				});
				break;
			}
		}
	}



	/**
	 * Removes the dialog first so that every outcome, including the early returns, clears it. The
	 * checks run in order: a String with status false, then anything that is not a BaseModel, then
	 * a BaseModel whose status is false. Each of these shows its own error and returns.
	 */
	@Override
	public void updateUi(boolean status, int actionId, Object response) {
		mContext.removeProgressDialog();
		if (status == false && response instanceof String) {
			mContext.showApiStringError();
			return;
		} else if (!(response instanceof BaseModel)) {
			mContext.showBaseModelInstanceError();
			return;
		} else if (response instanceof BaseModel
				&& !((BaseModel) response).getStatus()) {
			mContext.showBaseModelStatusError(response);
			return;
		}

		switch (actionId) {
	
		case 17:
			// Only BaseModel responses with a true status get here. The cast assumes a
			// ConnectDetailModel, and its nested response status is checked separately from the
			// top-level status.
			ConnectDetailModel connectDetailModel = (ConnectDetailModel) response;
			if (!connectDetailModel.getResponse().getStatus())
				mContext.showBaseResponseStatusError(connectDetailModel.getResponse());
			else
				mEditProfileView.updateMyProfileData(connectDetailModel);
			break;
		case 20:
			// A successful save only signals profileSaved; none of the returned model's data is
			// passed to the view.
			ConnectDetailModel connectModel = (ConnectDetailModel) response;
			if (!connectModel.getResponse().getStatus())
				mContext.showBaseResponseStatusError(connectModel.getResponse());
			else
				mEditProfileView.profileSaved();
			break;

		default:
			break;
		}
	}

}
