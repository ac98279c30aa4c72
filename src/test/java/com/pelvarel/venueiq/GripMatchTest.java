/*
 * Robolectric tests for the matchmaking card screen, each run against a local server started in
 * setUp and stopped in tearDown, with a Delegate user signed in. They check that the Who-is-here
 * screen's match-making button starts GripMatchActivity. They check that swiping cards left and
 * right shows a toast for each, shrinks the deck, and calls the matchmaking endpoint again once
 * the deck is empty. They also check that a presenter asked not to show errors reports failure to
 * its view without raising an alert. Answers arrive asynchronously, so each check polls through
 * TestSupport.waitFor.
 */
package com.pelvarel.venueiq;

import static com.pelvarel.venueiq.TestSupport.alertMessage;
import static com.pelvarel.venueiq.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvarel.venueiq.models.grip_match.GripData;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.grip_match.GripMatchContract;
import com.pelvarel.venueiq.presenters.grip_match.GripMatchPresenter;
import com.pelvarel.venueiq.ui.activity.GripMatchActivity;
import com.pelvarel.venueiq.ui.activity.WhoIsHereActivity;
import com.pelvarel.venueiq.ui.utils.tindercard.SwipeFlingAdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GripMatchTest {

    /**
     * The server the tests talk to; its request log is read to count matchmaking calls.
     */
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        // Signing in before each test gives the screens a user whose data they can load.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "Delegate");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void connectOpensMatchMaking() {
        WhoIsHereActivity activity = Robolectric.buildActivity(WhoIsHereActivity.class).setup().get();
        activity.findViewById(R.id.btn_match_making).performClick();
        assertEquals(GripMatchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipesRecordEachWayAndTheEmptyDeckLoadsAgain() {
        GripMatchActivity activity = Robolectric.buildActivity(GripMatchActivity.class).setup().get();
        SwipeFlingAdapterView cards = activity.findViewById(R.id.grip_fling_view);
        // The first load yields two cards, and the swipes below depend on that count and on the
        // order of the cards.
        waitFor(() -> cards.getAdapter().getCount() == 2);
        // A negative dx drags left, which passes on the top card, Omar Haddad.
        swipe(cards, -1000);
        waitFor(() -> "You passed on Omar Haddad".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cards.getAdapter().getCount());
        // With the first card gone, the selected view now shows the second card.
        assertEquals("Mei Lin", ((TextView) cards.getSelectedView().findViewById(R.id.text_title)).getText().toString());
        swipe(cards, 1000);
        waitFor(() -> "You connected with Mei Lin".equals(ShadowToast.getTextOfLatestToast()));
        // Swiping the last card away empties the deck, which triggers a reload; here the reload
        // finds no matches and shows the no_matches alert.
        waitFor(() -> activity.getString(R.string.no_matches).equals(alertMessage()));
        assertNull(cards.getSelectedView());
        // Two matchmaking requests: the first load and the reload after the deck emptied.
        assertEquals(2, mServer.requests().stream().filter(r -> r.endsWith("/gripMatchMaking")).count());
    }

    @Test
    public void matchmakingErrorsShowOnlyWhenAskedFor() {
        // An expired token makes the server reject matchmaking, so the screen's own first load
        // shows the session-expired alert.
        RuntimeEnvironment.getApplication().getSharedPreferences("spf_user_data", 0).edit()
                .putString("access_token", "tok-expired").commit();
        GripMatchActivity activity = Robolectric.buildActivity(GripMatchActivity.class).setup().get();
        waitFor(() -> "Your session has expired, please log in again.".equals(alertMessage()));
        // Dismissing that alert means a later alertMessage() reflects only what the second
        // presenter does.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // A one-element array lets the anonymous view below set the flag from inside its method.
        boolean[] failed = {false};
        // A fresh presenter with a stub view isolates the failure path; with false passed, the
        // failure should reach only gripCardApiFailed.
        new GripMatchPresenter(activity, new GripMatchContract.View() {
            public void setPresenter(BasePresenter presenter) {}
            public void updateGripCardData(List<GripData> gripDataList) {}
            public void gripCardApiFailed() { failed[0] = true; }
            public void updateGripActionStatus(String message) {}
        }).getGripCardData(false);
        waitFor(() -> failed[0]);
        // No new alert appeared, so passing false suppressed the error dialog.
        assertNull(alertMessage());
    }

    /** Drags from the middle of the view by dx, sees a red mark lit for a pass and a green one for a connect, and releases. */
    private static void swipe(SwipeFlingAdapterView cards, float dx) {
        // The top card; its indicator views are checked just before the release.
        View card = cards.getSelectedView();
        // One timestamp serves all three events, so the gesture takes no time between down and up.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The check runs before UP is dispatched, after the MOVE has lit an indicator, because
            // after UP the card is removed.
            if (action == MotionEvent.ACTION_UP) {
                // Takes the left indicator if it shows at all, otherwise the right one, then
                // asserts that it is lit and coloured for the direction of dx.
                View lit = card.findViewById(card.findViewById(R.id.item_swipe_left_indicator).getAlpha() > 0
                        ? R.id.item_swipe_left_indicator : R.id.item_swipe_right_indicator);
                assertTrue(lit.getAlpha() > 0);
                assertEquals(card.getContext().getColor(dx < 0 ? R.color.swipe_left : R.color.swipe_right),
                        ((ColorDrawable) lit.getBackground()).getColor());
            }
            // DOWN is at x=500 and MOVE and UP at 500+dx; with dx=-1000 that is x=-500, a drag of
            // 1000 pixels to the left, while y stays at 400.
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 500 + (action == MotionEvent.ACTION_DOWN ? 0 : dx), 400, 0));
        }
    }
}
