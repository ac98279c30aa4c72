/*
 * Fetches grip matchmaking cards and records a delegate's action on a card, using a connectivity
 * check, a progress dialog and a request queue. getGripCardData queues action 36 and stores
 * whether that action's failures should be shown to the user. recordGripAction stores a payload
 * that action 37 then sends. Both responses come back through updateUi. For 36, updateUi can stay
 * silent on errors but always calls gripCardApiFailed; for 37, it always shows errors and passes
 * the server message on success.
 */
package com.pelvarel.venueiq.presenters.grip_match;

import android.util.Log;

import com.pelvarel.c.NetworkUtil;
import com.pelvarel.d.a.AppRequestQueue;
import com.pelvarel.d.a.GsonRequest;
import com.pelvarel.ui.UiUpdateListener;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.dummy_model.DummyModel;
import com.pelvarel.venueiq.models.grip_match.GripMatchModel;
import com.pelvarel.venueiq.ui.activity.VenuIQBaseActivity;
import com.pelvarel.venueiq.ui.utils.VolleyErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GripMatchPresenter implements UiUpdateListener, GripMatchContract.Presenter {
    private String TAG = getClass().getSimpleName();
    private VenuIQBaseActivity mContext;
    private GripMatchContract.View mGripView;
    /**
     * Body for the action request. recordGripAction sets it and case 37 reads it.
     */
    String mGripActionPayload;
    /**
     * Decides whether failures of action 36 are shown to the user; the view is told about them
     * either way. It stays false until getGripCardData sets it.
     */
    boolean mIsShowErrorWhenMatched = false;

    public GripMatchPresenter(VenuIQBaseActivity context, GripMatchContract.View view) {
        this.mContext = context;
        this.mGripView = view;
        mGripView.setPresenter(this);
    }


    public void onEvent(int actionId, Object object) {

    }

    @Override
    public void recordGripAction(String payload) {
        mGripActionPayload = payload;
        // 37: record grip action
        getData(37);

    }

    @Override
    public void getGripCardData(boolean isShowErrorWhenMatched) {
        // 36: grip matchmaking
        getData(36);
        // Stored after the request is queued. updateUi reads it when it handles the matchmaking
        // result.
        mIsShowErrorWhenMatched = isShowErrorWhenMatched;
    }

    /**
     * Builds the matchmaking body with two fixed fields and logs it at error level before
     * returning it.
     */
    private String gripMatchPayload() {
        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("thing_id", "");
            jsonRequest.put("container_id", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "gripMatchPayload - jsonrequest->" + jsonRequest.toString());
        return jsonRequest.toString();
    }


    /**
     * With no network, only an alert is shown. Action 36 parses into GripMatchModel and action 37
     * into DummyModel; of the DummyModel, only the nested status and message are read.
     */
    public void getData(final int actionId) {
        if (!NetworkUtil.isNetworkAvailable(mContext))
            mContext.showAlert(R.string.error_internet);
        else {
            mContext.showProgressDialog();
            switch (actionId) {
                case 36:

                    AppRequestQueue.add(new GsonRequest<GripMatchModel>("https://api.example/api/delegate/v1/gripMatchMaking", mContext.getHeaders(), gripMatchPayload(), GripMatchModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(GripMatchModel response) {

                            if (mResponse != null && mResponse.data != null) {
                                String jsonString = new String(mResponse.data);
                                Log.d(TAG, "response: " + jsonString);

                            }
                            updateUi(true, actionId, response);
                        }
                    });
                    break;
                case 37:
                    // Sends mGripActionPayload as stored by the most recent recordGripAction call.
                    AppRequestQueue.add(new GsonRequest<DummyModel>("https://api.example/api/delegate/v1/gripMatchAction", mContext.getHeaders(), mGripActionPayload, DummyModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(DummyModel response) {

                            if (mResponse != null && mResponse.data != null) {
                                String jsonString = new String(mResponse.data);
                                Log.d(TAG, "response: " + jsonString);

                            }
                            updateUi(true, actionId, response);
                        }
                    });
                    break;
            }
        }
    }


    @Override
    public void updateUi(boolean status, int actionId, Object response) {
        // Example: with mIsShowErrorWhenMatched false, a failed matchmaking call shows no error
        // but still calls gripCardApiFailed. A failed action 37 always shows its error and never
        // calls the view.
        mContext.removeProgressDialog();
        // For matchmaking, errors are only shown when requested by the caller
        if (status == false && response instanceof String) {
            if (actionId == 36) {
                if (mIsShowErrorWhenMatched) {
                    mContext.showApiStringError();

                }
            } else {
                mContext.showApiStringError();
            }
            if (actionId == 36) {
                mGripView.gripCardApiFailed();
            }
            return;
        } else if (!(response instanceof BaseModel)) {
            if (actionId == 36) {
                if (mIsShowErrorWhenMatched) {
                    mContext.showBaseModelInstanceError();
                }
            } else {
                mContext.showBaseModelInstanceError();

            }
            if (actionId == 36) {
                mGripView.gripCardApiFailed();
            }
            return;
        } else if (response instanceof BaseModel
                && !((BaseModel) response).getStatus()) {

            // Logs the server message before the status error, so the message is recorded even
            // when no error is shown.
            Log.e(TAG, "ServiceErr->" + ((BaseModel) response).getMessage());

            if (actionId == 36) {

                if (mIsShowErrorWhenMatched) {
                    mContext.showBaseModelStatusError(response);
                }
            } else {

                mContext.showBaseModelStatusError(response);
            }
            if (actionId == 36) {

                mGripView.gripCardApiFailed();
            }
            return;
        }

        // Only BaseModel responses with a true status reach this switch. Each case then also
        // checks the nested response status.
        switch (actionId) {

            case 36:
                GripMatchModel gripMatchModel = (GripMatchModel) response;
                // A nested failure follows the same rule as the earlier checks: it is shown only
                // when the flag is set, and the view is always told.
                if (!gripMatchModel.getResponse().getStatus()) {

                    if (actionId == 36) {
                        if (mIsShowErrorWhenMatched) {

                            mContext.showBaseResponseStatusError(gripMatchModel.getResponse());
                        }

                    } else {

                        mContext.showBaseModelStatusError(response);
                    }
                    mGripView.gripCardApiFailed();
                }
                else
                {
                // On success, the view gets the nested data rather than the whole model.
                mGripView.updateGripCardData(gripMatchModel.getResponse().getData());
                }
                break;
            case 37:
                DummyModel dummyModel = (DummyModel) response;
                // On success, the view receives the server's message text for the recorded action.
                if (!dummyModel.getResponse().getStatus())
                    mContext.showBaseResponseStatusError(dummyModel.getResponse());
                else
                    mGripView.updateGripActionStatus(dummyModel.getResponse().getMessage());
                break;

            default:
                break;
        }
    }
}
