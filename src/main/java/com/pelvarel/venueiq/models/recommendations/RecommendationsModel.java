/*
 * Gson reads the recommendation form reply through BaseModel into a list of Question entries.
 * RecommendationActivity shows each question's text and tags the matching answer field with the
 * question's id.
 */
package com.pelvarel.venueiq.models.recommendations;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;

/** Recommendation form reply: response.data is a list of questions. */
public class RecommendationsModel extends BaseModel<List<RecommendationsModel.Question>> {
    public static class Question {
        @SerializedName("question_id") private Integer questionId;
        private String question;

        public Integer getQuestionId() { return questionId; }
        public String getQuestion() { return question; }
    }
}
