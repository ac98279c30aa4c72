package com.pelvarel.venueiq.models.recommendations;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;
import com.pelvarel.venueiq.models.BaseResponse;

/** Recommendation form reply: response.data is a list of questions. */
public class RecommendationsModel extends BaseModel {
    private Response response;

    public Response getResponse() { return response; }

    public static class Response extends BaseResponse {
        private List<Question> data;

        public List<Question> getData() { return data; }
    }

    public static class Question {
        @SerializedName("question_id") private Integer questionId;
        private String question;

        public Integer getQuestionId() { return questionId; }
        public String getQuestion() { return question; }
    }
}
