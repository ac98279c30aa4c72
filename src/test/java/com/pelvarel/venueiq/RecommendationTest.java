/*
 * Runs the recommendation screen end to end against the StandInServer. A signed-in Delegate waits
 * for the form to load, fills both answer fields and saves. The test then expects exactly one save
 * request, the thank-you alert and both fields cleared.
 */
package com.pelvarel.venueiq;

import static com.pelvarel.venueiq.TestSupport.alertMessage;
import static com.pelvarel.venueiq.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.venueiq.ui.activity.RecommendationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {

    @Test
    public void loadsTheFormAndSavesTheAnswers() throws Exception {
        StandInServer server = TestSupport.startServer();
        // The login is stored before the activity is built, so the screen's setup already finds a
        // signed-in user.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "Delegate");
        RecommendationActivity activity = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
        LinearLayout questions = activity.findViewById(R.id.layout_questions);
        // The questions arrive asynchronously, and waitFor idles the main looper until they do.
        // With four children, the casts below take children 1 and 3 as answer fields and child 2
        // as the second question's text.
        waitFor(() -> questions.getChildCount() == 4);
        assertEquals("Please answer the questions below.",
                ((TextView) activity.findViewById(R.id.text_recommendation_message)).getText().toString());
        assertEquals("What topic should we add next year?", ((TextView) questions.getChildAt(2)).getText().toString());
        EditText first = (EditText) questions.getChildAt(1), second = (EditText) questions.getChildAt(3);
        first.setText("The opening keynote");
        second.setText("Accessibility");
        activity.findViewById(R.id.btn_save_recommendation).performClick();
        // The check runs straight after the click, before the looper delivers any answer, so the
        // queue holds exactly the save request.
        assertEquals(List.of("https://events.example/api/delegate/v1/saveRecommendation"), TestSupport.queued());
        waitFor(() -> "Thank you for your recommendation.".equals(alertMessage()));
        // Both texts are joined, so the empty string holds only when both fields were cleared
        // after the save succeeded.
        assertEquals("", first.getText().toString() + second.getText());
        server.stop();
    }
}
