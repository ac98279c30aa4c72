/*
 * RecommendationActivity implements View. getRecommendationData returns the questions with a
 * message to updateRecommendation, and saveRecommendationData takes the answers as a JSON string,
 * after which recommendationSaved lets the view clear its fields.
 */
package com.pelvarel.venueiq.presenters.recommendation;

import com.pelvarel.venueiq.models.recommendations.RecommendationsModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

import java.util.List;

/**
 * Pairs the recommendation screen with its presenter.
 */
public interface RecommendationContract {
    interface View extends BaseView<BasePresenter> {
        void updateRecommendation(List<RecommendationsModel.Question> questions, String message);
        void recommendationSaved();
    }

    interface Presenter extends BasePresenter {
        void getRecommendationData();
        void saveRecommendationData(String payload);
    }
}
