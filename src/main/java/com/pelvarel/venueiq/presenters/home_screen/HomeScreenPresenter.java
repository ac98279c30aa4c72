/*
 * Drives the home screen's network calls and routes their results back to the view. Each contract
 * method stores any beacon arguments in fields and calls getData with an event code. getData
 * checks connectivity, builds a JSON payload from those fields and SharedPrefs, and queues a
 * GsonRequest whose response leads to updateUi. updateUi chains requests: a push-setting result
 * (23) starts versioning (4), and a versioning result starts chat count (19). It then filters
 * failures and hands the parsed models to the view. The beacon fields are shared between the
 * setters and the payload builders, so they must be set before getData builds a request.
 */
package com.pelvarel.venueiq.presenters.home_screen;

import android.util.Log;

import com.android.volley.VolleyError;
import com.pelvarel.b.SharedPrefs;
import com.pelvarel.c.NetworkUtil;
import com.pelvarel.c.StringUtil;
import com.pelvarel.d.a.AppRequestQueue;
import com.pelvarel.d.a.GsonRequest;
import com.pelvarel.ui.UiUpdateListener;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.CumulosityResponseModel;
import com.pelvarel.venueiq.models.RegisterDeviceModel;
import com.pelvarel.venueiq.models.chat_count.ChatCountModel;
import com.pelvarel.venueiq.models.hall_beacon.HallBeaconModel;
import com.pelvarel.venueiq.models.login.LoginModel;
import com.pelvarel.venueiq.models.version.VersionModel;
import com.pelvarel.venueiq.ui.activity.VenuIQBaseActivity;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;
import com.pelvarel.venueiq.ui.utils.VolleyErrorListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each VolleyErrorListener receives this presenter and an event code, so updateUi is the single
 * place where results for an event code are handled.
 */
public class HomeScreenPresenter implements UiUpdateListener,HomeScreenContract.Presenter{

	/**
	 * TAG to print Logs
	 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * Instance of {@link VenuIQBaseActivity} {@link #mContext} instance of activity.
	 */
	private VenuIQBaseActivity mContext;

	/**
	 * Instance of {@link HomeScreenContract.View}
	 */
	private HomeScreenContract.View mHomeScreenView;

	/**
	 * Major of the nearest beacon for the hall beacon request
	 */
	String mNearestBeaconMajor;

	/**
	 * Minor of the nearest beacon for the hall beacon request
	 */
	String mNearestBeaconMinor;

	/**
	 * The beacon looked up by event 55; it becomes the last path segment of the lookup URL.
	 */
	String mLocalBeaconID;

	/**
	 * Written into the source id of the event payload sent by event 56.
	 */
	String mBeaconIdForCumulosityEvent;

	/**
	 * Set only by updateCumulosityBeaconEvent and read only by getCumulosityEventPayload.
	 */
	String eventBeaconMajor;
	String eventBeaconMinor;
	String eventBeaconRssi;
	String eventBeaconDistance;

	/**
	 * Set by getCumulosityBeaconID; getData(55) copies them and passes them back to the view
	 * together with the id it finds.
	 */
	String beaconIdMajor;
	String beaconIdMinor;
	String beaconIdRssi;
	String beaconIdDistance;

	/**
	 * Public Constructor with {@link android.app.Activity} and {@link HomeScreenContract.View} instance to set themselves in Class Variables
	 * @param  context is an instance of {@link android.app.Activity}
	 * @param  view is an instance of {@link HomeScreenContract.View}
	 */
	public HomeScreenPresenter(VenuIQBaseActivity context, HomeScreenContract.View view){
		this.mContext = context;
		this.mHomeScreenView = view;
		// Registering with the view here means the view can call the presenter as soon as
		// construction ends.
		mHomeScreenView.setPresenter(this);
	}

	@Override
	public void getVersionData(){
		// Shows a progress dialog; when the result arrives, updateUi also starts the chat count
		// request.
		getData(4);
	}

	@Override
	public void getCumulosityBeaconID(String beaconID, String beaconMajor, String beaconMinor, String beaconRssi,String beaconDistance){
		// The fields must be set before getData, which builds the lookup from them.
		this.mLocalBeaconID = beaconID;
		this.beaconIdMajor = beaconMajor;
		this.beaconIdMinor = beaconMinor;
		this.beaconIdRssi = beaconRssi;
		this.beaconIdDistance = beaconDistance;
		// A 404 answer makes the view mark the beacon as not configured, while a found id goes to
		// updateBeaconCumulosityID.
		getData(55);
	}

	@Override
	public void updateCumulosityBeaconEvent(String beaconID, String beaconMajor, String beaconMinor, String beaconRssi,String beaconDistance){
		// getData builds the payload at once, while it queues the request, so a later call only
		// changes the request that call sends.
		this.mBeaconIdForCumulosityEvent = beaconID;
		this.eventBeaconMajor = beaconMajor;
		this.eventBeaconMinor = beaconMinor;
		this.eventBeaconDistance = beaconDistance;
		this.eventBeaconRssi = beaconRssi;
		getData(56);
	}

	/**
	 * Builds the event body from the event fields and the stored user data; user_id falls back to
	 * 0 and text fields to an empty string. With Android's JSONObject, putting a null value
	 * removes the key, so a null beacon field leaves that key out. A JSONException is only logged,
	 * and whatever was built so far is returned.
	 */
	private String getCumulosityEventPayload() {
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("text", "Location updated " );
			jsonBody.put("type", "mobile Detected");

			// The pattern has no zone suffix, so setting UTC on the formatter is what makes the
			// digits UTC rather than device time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			jsonBody.put("time", sdf.format(new Date()));

			JSONObject jsonSource = new JSONObject();
			jsonSource.put("id", mBeaconIdForCumulosityEvent);
			jsonBody.put("source", jsonSource);

			jsonBody.put("name",SharedPrefs.get(mContext, "spf_user_data", "user_name", ""));
			jsonBody.put("user_id",SharedPrefs.get(mContext, "spf_user_data", "spk_delegate_id", 0));
			jsonBody.put("major",eventBeaconMajor);
			jsonBody.put("minor",eventBeaconMinor);
			jsonBody.put("mac_address", VenuIQUtil.getWifiMacAddress());
			jsonBody.put("rssi",eventBeaconRssi);
			jsonBody.put("email",SharedPrefs.get(mContext, "spf_user_data", "email", ""));
			jsonBody.put("uuid",SharedPrefs.get(mContext, "spf_user_data", "uuid", ""));
			jsonBody.put("Distance",eventBeaconDistance);
			jsonBody.put("platform","Android");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getCumulosityEventPayload-->" + jsonBody.toString());
		return jsonBody.toString();
	}

	@Override
	public void updatePushToken() {
		// Event 23 starts the chain: its result triggers versioning, and that result triggers chat
		// count.
		getData(23);
	}

	@Override
	public void getHallBeaconData(String beaconMajor, String beaconMinor){
		// These become the major and minor of the hall beacon payload built in getData.
		this.mNearestBeaconMajor = beaconMajor;
		this.mNearestBeaconMinor = beaconMinor;
		getData(26);
	}


	@Override
	public void getChatCount(){
		getData(19);
	}

	/**
	 * Sends only the first c8y_Hardware entry, so the model's list must hold at least one element.
	 * An empty list throws from get(0), which the JSONException handler does not catch.
	 */
	private String cusmulosityRegisterPayload(RegisterDeviceModel registerDeviceModel){
		JSONObject jsonBody = new JSONObject();
		JSONObject hardwreObj = new JSONObject();
		JSONArray c8y_Hardware=new JSONArray();
		try {
			jsonBody.put("name",registerDeviceModel.name );
			jsonBody.put("c8yMAC", registerDeviceModel.c8yMAC);

			hardwreObj.put("revision", registerDeviceModel.c8y_Hardware.get(0).revision);
			hardwreObj.put("model", registerDeviceModel.c8y_Hardware.get(0).model);
			hardwreObj.put("serialNumber", registerDeviceModel.c8y_Hardware.get(0).serialNumber);

			c8y_Hardware.put(hardwreObj);
			jsonBody.put("c8y_Hardware",c8y_Hardware);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "versioningPayload-->" + jsonBody.toString());
		return jsonBody.toString();
	}

	/**
	 * Skips getData, so there is no network check and no progress dialog. The result reaches
	 * updateUi as event 54, which passes through the generic checks and falls to the default case.
	 */
	@Override
	public void registerDevice(RegisterDeviceModel registerDeviceModel) {
		// volley get register device
		AppRequestQueue.add(new GsonRequest<CumulosityResponseModel>("https://iot.venue.example/inventory/managedObjects", VenuIQUtil.getCumulosityManagedObjectHashMap(), cusmulosityRegisterPayload(registerDeviceModel), CumulosityResponseModel.class, new VolleyErrorListener(this,54)){
			@Override
			protected void deliverResponse(CumulosityResponseModel response) {
				if (mResponse != null && mResponse.data != null) {
					String resultResponse = new String(mResponse.data);
					Log.d(TAG,"onBeaconServiceConnect--hallBeaconresponse: "+resultResponse);
				}
				updateUi(true,54,response);
			}

			@Override
			public void deliverError(VolleyError error) {
				Log.d(TAG,error.toString());
				super.deliverError(error);
			}

			@Override
			protected VolleyError parseNetworkError(VolleyError volleyError) {
				Log.d(TAG,volleyError.toString());
				return super.parseNetworkError(volleyError);
			}
		});
	}

	private String versioningPayload(){
		JSONObject jsonBody = new JSONObject();
		try {

			// The conference id is fixed; no stored value is read here.
			jsonBody.put("conference_id", "2");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "versioningPayload-->" + jsonBody.toString());
		return jsonBody.toString();
	}


	/**
	 * token and ua_apid are added only when their stored values are non-empty. For example, with a
	 * token but no channel id, the body holds conference_id, delegate_id, device_type and token.
	 */
	private String updatePushSettingPayload(){
		JSONObject jsonBody = new JSONObject();
		try {

			jsonBody.put("conference_id","2");
			jsonBody.put("delegate_id",SharedPrefs.get(mContext, "spf_user_data", "spk_delegate_id", 0));
			jsonBody.put("device_type", "android");

			String registration_token=SharedPrefs.get(mContext, "spf_ua_data", "registration_token", "");
			if(!StringUtil.isEmpty(registration_token)){
				jsonBody.put("token",registration_token);
			}

			String channelId=SharedPrefs.get(mContext, "spf_ua_data", "channel_id", "");
			if(!StringUtil.isEmpty(channelId)){
				jsonBody.put("ua_apid", channelId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "updatePushSettingPayload-->" + jsonBody.toString());
		return jsonBody.toString();
	}

	/**
	 * Reads the nearest beacon fields as they stand when getData builds the request.
	 */
	private String hallBeaconPayload(){
		JSONObject jsonBody = new JSONObject();
		try {

			jsonBody.put("conference_id","2");
			jsonBody.put("delegate_id",SharedPrefs.get(mContext, "spf_user_data", "spk_delegate_id", 0));
			jsonBody.put("major",mNearestBeaconMajor);
			jsonBody.put("minor",mNearestBeaconMinor);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG,"onBeaconServiceConnect--hallBeaconPayload-updated-->"+jsonBody.toString()+"--"+mNearestBeaconMajor+"--"+mNearestBeaconMinor);

		return jsonBody.toString();
	}

	/**
	 * Starts the request for the given event: 4 versioning, 19 chat count, 23 push setting,
	 * 26 hall beacon, 55 Cumulosity beacon id, 56 Cumulosity beacon event.
	 */
	public void getData(final int event) {

		// When offline, every event returns without queueing anything, so updateUi never runs and
		// no chained request starts. Only hall beacon (26) and chat count (19) skip the alert.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			if(event != 26 && event != 19)
			mContext.showAlert(R.string.error_internet);
			return;
		}

		if (event == 4) {
			// The dialog is removed at the top of updateUi.
			mContext.showProgressDialog();
			AppRequestQueue.add(new GsonRequest<VersionModel>("https://api.venue.example/api/delegate/v1/versioning", mContext.getHeaders(), versioningPayload(), VersionModel.class, new VolleyErrorListener(this, event)) {

				@Override
				protected void deliverResponse(VersionModel response) {
					if (mResponse != null && mResponse.data != null) {
						String resultResponse = new String(mResponse.data);
						Log.d(TAG,"response: "+resultResponse);
					}
					updateUi(true, event, response);
				}
			});
		}else if (event == 23) {
			mContext.showProgressDialog();
			AppRequestQueue.add(new GsonRequest<LoginModel>("https://api.venue.example/api/delegate/v1/updateSetting", mContext.getHeaders(), updatePushSettingPayload(), LoginModel.class, new VolleyErrorListener(this, event)){
				@Override
				protected void deliverResponse(LoginModel response) {
					if (mResponse != null && mResponse.data != null) {
						String resultResponse = new String(mResponse.data);
						Log.d(TAG,"response: "+resultResponse);
					}
					updateUi(true, event, response);
				}
			});
		}else if (event == 26) {
			// Marks the hall beacon call as running; every exit of updateUi for event 26 sets it
			// back to false.
			mHomeScreenView.updateHallBeaconApiStatus(true);
			AppRequestQueue.add(new GsonRequest<HallBeaconModel>("https://api.venue.example/api/delegate/v1/beaconMessage", mContext.getHeaders(), hallBeaconPayload(), HallBeaconModel.class, new VolleyErrorListener(this, event)){
				@Override
				protected void deliverResponse(HallBeaconModel response) {
					if (mResponse != null && mResponse.data != null) {
						String resultResponse = new String(mResponse.data);
						Log.d(TAG,"onBeaconServiceConnect--hallBeaconresponse: "+resultResponse);
					}
					updateUi(true, event, response);
				}
			});
		}else if (event == 19) {

			// Without a stored qb_token nothing is queued and updateUi is not called for this
			// event.
			String qbToken = SharedPrefs.get(mContext, "spf_user_data", "qb_token", "");
			if(!StringUtil.isEmpty(qbToken)) {
				AppRequestQueue.add(new GsonRequest<ChatCountModel>("https://api.quickblox.com/chat/Message/unread.json", mContext.getChatCounterHeader(), null, ChatCountModel.class, new VolleyErrorListener(this, event)) {
					@Override
					protected void deliverResponse(ChatCountModel response) {

						if (null != response) {
							Log.d(TAG, "Chat Count=>" + response.getTotal());
							try {
								// Stores the unread total when it is positive and 0 otherwise, so
								// a total of 3 stores 3 while 0 or a negative total stores 0.
								if (response.getTotal().intValue() > 0) {
									SharedPrefs.put(mContext, "spf_chat_count_data", "chat_count", response.getTotal().intValue());
									mHomeScreenView.updateChatCountData();
								} else {
									SharedPrefs.put(mContext, "spf_chat_count_data", "chat_count", 0);
									mHomeScreenView.updateChatCountData();
								}
							} catch (ClassCastException ce) {
								Log.d(TAG, "Error while casting", ce);
							}
						}
						// For event 19, updateUi only removes the dialog and returns.
						updateUi(true, event, response);
					}
				});
			}
		}else if (event == 55) {

			// The answer is reported for the beacon that was looked up, even when a later
			// getCumulosityBeaconID call has changed the fields before it arrives.
			final String beaconID = mLocalBeaconID, major = beaconIdMajor, minor = beaconIdMinor, rssi = beaconIdRssi, distance = beaconIdDistance;
			// The copies are final, so each callback reports the beacon that was actually
			// requested.
			String queryUrl="https://iot.venue.example/identity/externalIds/c8y_Beacons/"+beaconID;
			AppRequestQueue.add(new GsonRequest<HallBeaconModel>(queryUrl, VenuIQUtil.getCumulosityExternalIdHashMap(), null, HallBeaconModel.class, new VolleyErrorListener(this, event)){
				@Override
				protected VolleyError parseNetworkError(VolleyError volleyError) {
					Log.d(TAG,"parseNetworkError - "+beaconID+" === "+volleyError.toString());
					// Only a 404 status is reported to the view; other errors are just logged and
					// then passed on.
					if(volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404){
						mHomeScreenView.updateNotConfiguredBeacon(beaconID);
					}
					return super.parseNetworkError(volleyError);
				}

				@Override
				protected void deliverResponse(HallBeaconModel response) {
					// Parses the raw body instead of the typed response and takes
					// managedObject.id. Any parse failure is only logged, and updateUi is never
					// called for this event on success.
					if (mResponse != null && mResponse.data != null) {
						String resultResponse = new String(mResponse.data);
						try {
							JSONObject obj=new JSONObject(resultResponse);
							JSONObject managedObject=obj.getJSONObject("managedObject");
							String managedObjectID=managedObject.getString("id");
							mHomeScreenView.updateBeaconCumulosityID(beaconID,managedObjectID,major,minor,rssi,distance);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.d(TAG,"onBeaconServiceConnect--hallBeaconresponse: "+resultResponse);
					}
				}
			});
		}else if (event == 56) {

			String queryUrl="https://iot.venue.example/event/events/";

			// The time is stored before the request is queued, so it is recorded whether or not
			// the post succeeds.
			SharedPrefs.put(mContext, "spf_user_data", "event_time", System.currentTimeMillis());
			AppRequestQueue.add(new GsonRequest<HallBeaconModel>(queryUrl, VenuIQUtil.getCumulosityEventHashMap(), getCumulosityEventPayload(), HallBeaconModel.class, new VolleyErrorListener(this, event)){
				@Override
				protected void deliverResponse(HallBeaconModel response) {
				}
			});
		}
	}

	public void onEvent(int eventType, Object eventObject) {}

	@Override
	public void updateUi(boolean success, int event, Object object) {
		// Runs for every event, including those that never showed a dialog.
		mContext.removeProgressDialog();

		// The chaining happens before any success check, so a failed 23 still starts 4, and a
		// failed 4 still starts 19.
		if(event == 23) {
			getData(4);
		}
		if(event == 4) {
			getData(19);
		}
		// These background events show no error UI and have no model to pass to the view.
		if(event == 19 || event == 55
											|| event == 56){
			return;
		}
		// A failure reported as a String alerts the user, except for hall beacon and push setting,
		// which stay silent.
		if (!success && (object instanceof String)) {
			if(event != 26 && event != 23)
			mContext.showApiStringError();

			if(event == 26){
				mHomeScreenView.updateHallBeaconApiStatus(false);
			}
			return;
		}

		// Any result that is not a BaseModel is treated as a failure, following the same silent
		// cases.
		if (!(object instanceof BaseModel)) {
			if(event != 26 && event != 23)
			mContext.showBaseModelInstanceError();
			if(event == 26){
				mHomeScreenView.updateHallBeaconApiStatus(false);
			}
			return;
		}

		// The outer BaseModel status is checked first; the switch below then checks each model's
		// nested response status.
		if ((object instanceof BaseModel) && !((BaseModel) object).getStatus()) {
			if(event != 26 && event != 23)
			mContext.showBaseModelStatusError(object);
			if(event == 26){
				mHomeScreenView.updateHallBeaconApiStatus(false);
			}
			return;
		}

		switch (event) {
			case 4:

				VersionModel v = (VersionModel) object;
				// A failed nested status stops here, so the view is not updated.
				if (!v.getResponse().getStatus()) {
					mContext.showBaseResponseStatusError(v.getResponse());
					return;
				}
				mHomeScreenView.updateVersionData(v);

				break;

			case 26:

				HallBeaconModel h = (HallBeaconModel) object;
				if (!h.getResponse().getStatus()) {
					mHomeScreenView.updateHallBeaconApiStatus(false);
					return;
				}
				// A message missing its title or text counts as nothing to show.
				if(StringUtil.isEmpty(h.getResponse().getData().getTitle()) ||
						StringUtil.isEmpty(h.getResponse().getData().getMessage())){
					mHomeScreenView.updateHallBeaconApiStatus(false);
					return;
				}

				mHomeScreenView.updateHallBeaconData(h);
				// The status is cleared only after the view has the data, so the call stays marked
				// as running until then.
				mHomeScreenView.updateHallBeaconApiStatus(false);

				break;


			case 23:

				LoginModel l = (LoginModel) object;
				// A failed response status saves nothing, so the previously stored token values
				// stay in place.
				if (l.getResponse().getStatus()){
					Log.d(TAG,"UPDATE_PUSH_SETTING-->"+l.getResponse().getData().getIsTokenSaved() +"--"+l.getResponse().getData().getUaApId()+"--"+l.getResponse().getData().getToken());

					SharedPrefs.put(mContext, "spf_user_data", "is_token_saved", l.getResponse().getData().getIsTokenSaved().intValue());
					SharedPrefs.put(mContext, "spf_ua_data", "server_channel_id", l.getResponse().getData().getUaApId());
					SharedPrefs.put(mContext, "spf_ua_data", "registration_token", l.getResponse().getData().getToken());

				}

				break;

			// Event 54 from registerDevice ends here after passing the generic checks.
			default:
				break;
		}
	}
	
}
