/*
 * Builds the recommendation form at run time from the presenter's questions, with a label and an
 * answer field for each question and each field tagged with its question id. Saving gathers all
 * fields into one JSON object for the presenter, and a confirmed save empties the fields but keeps
 * them.
 */
package com.pelvarel.venueiq.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.recommendations.RecommendationsModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.recommendation.RecommendationContract;
import com.pelvarel.venueiq.presenters.recommendation.RecommendationPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation form: one answer field a question, saved together.
 */
public class RecommendationActivity extends VenuIQBaseActivity implements RecommendationContract.View {

    private RecommendationPresenter mPresenter;
    /** The answer fields, each tagged with its question id. */
    private final List<EditText> mAnswers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);
        addToolbar(false, true, R.string.recommendation);
        findViewById(R.id.btn_save_recommendation).setOnClickListener(v -> save());
        new RecommendationPresenter(this, this);
        mPresenter.getRecommendationData();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = (RecommendationPresenter) presenter;
    }

    @Override
    public void updateRecommendation(List<RecommendationsModel.Question> questions, String message) {
        ((TextView) findViewById(R.id.text_recommendation_message)).setText(message);
        LinearLayout layout = findViewById(R.id.layout_questions);
        for (RecommendationsModel.Question question : questions) {
            TextView text = new TextView(this);
            text.setText(question.getQuestion());
            layout.addView(text);
            EditText answer = new EditText(this);
            // The tag carries the id to save(), which reads it back instead of keeping a separate
            // map.
            answer.setTag(question.getQuestionId());
            layout.addView(answer);
            mAnswers.add(answer);
        }
    }

    private void save() {
        // Builds {"answers":[...]} in field order: with ids 3 and 7, answered "Yes" and left
        // blank, it sends [{"question_id":3,"answer":"Yes"},{"question_id":7,"answer":""}]. With
        // no fields the array is empty.
        JSONArray answers = new JSONArray();
        try {
            for (EditText answer : mAnswers)
                answers.put(new JSONObject().put("question_id", answer.getTag())
                        .put("answer", answer.getText().toString()));
            mPresenter.saveRecommendationData(new JSONObject().put("answers", answers).toString());
        } catch (JSONException e) {
            // On a JSONException nothing reaches the presenter, and the error is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void recommendationSaved() {
        // Only the text is cleared; the fields and their id tags remain for the next answers.
        for (EditText answer : mAnswers)
            answer.setText("");
    }
}
