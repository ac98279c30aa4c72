/*
 * Loads the recommendation form and saves a filled-in recommendation for the recommendation
 * screen. Both public methods go through getData, which sends a JSON request on the shared queue;
 * the save body is the caller's string, kept in a field until the request is built. Responses
 * return through updateUi, which rejects string, type and status failures. It then either passes
 * the form data and server message to the view or confirms the save.
 */
package com.pelvarel.venueiq.presenters.recommendation;

import android.util.Log;

import com.pelvarel.c.NetworkUtil;
import com.pelvarel.d.a.AppRequestQueue;
import com.pelvarel.d.a.GsonRequest;
import com.pelvarel.ui.UiUpdateListener;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.dummy_model.DummyModel;
import com.pelvarel.venueiq.models.recommendations.RecommendationsModel;
import com.pelvarel.venueiq.ui.activity.VenuIQBaseActivity;
import com.pelvarel.venueiq.ui.utils.VolleyErrorListener;

public class RecommendationPresenter implements UiUpdateListener, RecommendationContract.Presenter {

    private String TAG = getClass().getSimpleName();
    private VenuIQBaseActivity mContext;
    /**
     * Caller-supplied JSON body for the save request. It is not checked here and is overwritten on
     * each save.
     */
    private String mSaveRecommendationPayload;
    private RecommendationContract.View mViewRecommendation;

    public RecommendationPresenter(VenuIQBaseActivity mContext, RecommendationContract.View recommendationView) {
        this.mContext = mContext;
        this.mViewRecommendation = recommendationView;
        mViewRecommendation.setPresenter(this);
    }

    @Override
    public void getRecommendationData() {
        getData(48);
    }

    @Override
    public void saveRecommendationData(String payload) {
        // Stored first because the case 49 request reads the field, not the argument.
        mSaveRecommendationPayload = payload;
        getData(49);
    }

    public void onEvent(int nEventId, Object obj) {

    }

    // 48: load recommendation form, 49: save recommendation
    public void getData(final int actionId) {


        // When offline, only an alert appears: no dialog opens and nothing is sent. Action ids
        // other than 48 and 49 send nothing.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {

            mContext.showAlert(R.string.error_internet);
        } else {
            mContext.showProgressDialog();
            switch (actionId) {
                case 48:
                    // The form is requested with an empty body; the response is logged if its raw
                    // data exists, then routed to updateUi.
                    GsonRequest<RecommendationsModel> recommendationRequest = new GsonRequest<RecommendationsModel>("https://events.example/api/delegate/v1/getRecommendationForm", mContext.getHeaders(), "", RecommendationsModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(RecommendationsModel response) {
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(recommendationRequest);
                    break;
                case 49:
                    // The save reply is parsed as DummyModel, and only its status and message are
                    // used.
                    GsonRequest<DummyModel> dummyModelRequest = new GsonRequest<DummyModel>("https://events.example/api/delegate/v1/saveRecommendation", mContext.getHeaders(), mSaveRecommendationPayload, DummyModel.class, new VolleyErrorListener(this, actionId)) {
                        @Override
                        protected void deliverResponse(DummyModel response) {
                            if (mResponse != null && mResponse.data != null) {
                                Log.d(TAG, "response: " + new String(mResponse.data));
                            }
                            updateUi(true, actionId, response);
                        }
                    };
                    AppRequestQueue.add(dummyModelRequest);
                    break;

            }
        }
    }

    @Override
    public void updateUi(boolean status, int actionId, Object dataModel) {
        // The dialog is removed first, so every path closes it, whether the reply is an error or a
        // success.
        mContext.removeProgressDialog();
        if (!status && dataModel instanceof String) {
            mContext.showApiStringError();
            return;
        }
        // A null or non-BaseModel value, with status true or false, gets the instance error.
        if (!(dataModel instanceof BaseModel)) {
            mContext.showBaseModelInstanceError();
            return;
        }

        // Top-level status check; the switch below then checks the nested response status.
        if (dataModel instanceof BaseModel && !((BaseModel) dataModel).getStatus()) {
            mContext.showBaseModelStatusError(dataModel);
            return;
        }

        switch (actionId) {

            case 48:
                RecommendationsModel recommendationsModel = (RecommendationsModel) dataModel;
                if (!recommendationsModel.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(recommendationsModel.getResponse());
                    return;
                }
                // The view receives both the form data and the server's message from the nested
                // response.
                mViewRecommendation.updateRecommendation(recommendationsModel.getResponse().getData(), recommendationsModel.getResponse().getMessage());
                break;

            case 49:
                DummyModel dummyModel = (DummyModel) dataModel;
                if (!dummyModel.getResponse().getStatus()) {
                    mContext.showBaseResponseStatusError(dummyModel.getResponse());
                    return;
                }

                // The server's message is shown as an alert before the view is told that the save
                // finished.
                mContext.showAlert(dummyModel.getResponse().getMessage());
                mViewRecommendation.recommendationSaved();
                break;

        }
    }

}
