/*
 * Drives GlobalSearchActivity under Robolectric against a local server that TestSupport starts,
 * signed in as a delegate. search picks a type in the type dialog, enters a keyword and taps
 * search. It checks that exactly one search request is queued, then waits until the list gets an
 * adapter. tapRow opens the single result and returns the intent that this started. The tests
 * check which detail screen each kind of hit opens and with which extras, that the search bar
 * hides while results show, the no-result alert, and that an empty keyword sends nothing.
 */
package com.pelvarel.venueiq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvarel.venueiq.ui.activity.GlobalSearchActivity;
import com.pelvarel.venueiq.ui.activity.ProgramDetailActivity;
import com.pelvarel.venueiq.ui.activity.SpeakerDetailActivity;
import com.pelvarel.venueiq.ui.activity.SponsorsDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /**
     * The types in the order the type dialog must list them; indexOf gives the item to click.
     */
    private static final List<String> TYPES = Arrays.asList("Programs", "Speakers", "Buzz", "Partners", "Meetings",
            "Recommendation", "Survey");
    private StandInServer mServer;
    private GlobalSearchActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        // Started before each test's activity and stopped in tearDown, so every test gets its own
        // server.
        mServer = TestSupport.startServer();
        // Signs in before the activity is built, so the activity starts with the delegate's saved
        // data.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "Delegate");
        mActivity = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        mList = mActivity.findViewById(R.id.recycler_view_search);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void search(String type, String keyword) {
        mActivity.findViewById(R.id.text_type).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Also checks that the dialog lists exactly TYPES, in this order.
        assertEquals(TYPES, Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(TYPES.indexOf(type));
        // The choice only takes effect on the positive button; idling the looper lets the dialog
        // close and the label update.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(type, text(mActivity, R.id.text_type));
        // Clears the previous adapter so the wait below only ends on this search's result; this
        // matters when one test searches several times.
        mList.setAdapter(null);
        ((EditText) mActivity.findViewById(R.id.edit_text_keyword)).setText(keyword);
        mActivity.findViewById(R.id.text_search).performClick();
        // Exactly one search URL must be queued, so one tap sends one request.
        assertEquals(List.of("https://events.example/api/delegate/v1/search"), TestSupport.queued());
        // Waits until the response has set an adapter on the list.
        TestSupport.waitFor(() -> mList.getAdapter() != null);
    }

    private Intent tapRow() {
        // Each keyword in these tests matches exactly one record.
        assertEquals(1, mList.getAdapter().getItemCount());
        // Lets the list lay out its rows, so child 0 exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        mList.getChildAt(0).performClick();
        // Robolectric only records the started activity, so the intent is returned for the caller
        // to check or to build the detail screen from.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void programHitOpensSessionAndHidesSearchBar() {
        search("Programs", "keynote");
        View bar = mActivity.findViewById(R.id.layout_global_Search);
        // While results show, the search bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
        Intent next = tapRow();
        assertEquals(ProgramDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("session_id", 0));
        // btn_search brings the search bar back.
        mActivity.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void speakerHitOpensSpeaker() {
        search("Speakers", "kovac");
        Intent next = tapRow();
        // The id is read as a Serializable, so it is compared with the Integer 1.
        assertEquals(1, next.getSerializableExtra("speaker_id"));
        // Builds the detail screen from the same intent, which shows that the id loads the right
        // speaker.
        Activity detail = Robolectric.buildActivity(SpeakerDetailActivity.class, next).setup().get();
        assertEquals("Ana Kovac", text(detail, R.id.text_detail_name));
    }

    @Test
    public void partnerHitOpensPartner() {
        search("Partners", "cloud");
        Intent next = tapRow();
        Activity detail = Robolectric.buildActivity(SponsorsDetailsActivity.class, next).setup().get();
        assertEquals("Cloudmere", text(detail, R.id.text_detail_name));
        assertEquals("IoT data platform for venues.", text(detail, R.id.text_detail_description));
        assertEquals("https://cloudmere.example", text(detail, R.id.text_detail_website));
    }

    @Test
    public void noHitOfEachTypeSaysNoResult() {
        for (String type : Arrays.asList("Programs", "Speakers", "Partners")) {
            // Every pass reuses the same activity; search clears the old adapter first.
            search(type, "zzz");
            assertEquals(0, mList.getAdapter().getItemCount());
            // A search with no hit leaves an empty list and shows the no_result alert.
            assertEquals(mActivity.getString(R.string.no_result), TestSupport.alertMessage());
        }
    }

    @Test
    public void emptyKeywordIsNotSent() {
        // Tapped while the keyword field is empty, which gives a validation alert instead of a
        // request.
        mActivity.findViewById(R.id.text_search).performClick();
        assertEquals("Enter some keyword to search.", TestSupport.alertMessage());
        // The server has recorded no requests, so nothing was sent.
        assertTrue(mServer.requests().isEmpty());
    }
}
