/*
 * One Robolectric test of the meetings screen. It loads meetings from a local server into a
 * LinearLayout of three headings, each followed by one meeting row, and checks their texts and
 * times. It then cancels the received request. Expected times are built with the same VenuIQUtil
 * formatter the screen uses, so the check does not depend on the machine's time zone.
 */
package com.pelvarel.venueiq;

import static com.pelvarel.venueiq.TestSupport.alertMessage;
import static com.pelvarel.venueiq.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.venueiq.ui.activity.MeetingsActivity;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    @Test
    public void listsMeetingsWithTheirTimesAndCancelsOne() throws Exception {
        StandInServer server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "Delegate");
        MeetingsActivity activity = Robolectric.buildActivity(MeetingsActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.layout_meetings);
        // Six children: three section headings with one meeting row under each.
        waitFor(() -> list.getChildCount() == 6);
        // The received request shows a single time, while sent and booked meetings show start and
        // end joined by " - ".
        assertEquals("Requests received|Omar Haddad, Blue Harbor\n" + time(1778594400L)
                + "|Requests sent|Mei Lin, Lumen Retail\n" + time(1778666400L) + " - " + time(1778668200L)
                + "|Booked meetings|Ana Kovac, Signalpath\n" + time(1778680800L) + " - " + time(1778682600L) + "|",
                texts(list));
        // Child 1 is the row under "Requests received", Omar Haddad's request.
        list.getChildAt(1).findViewById(R.id.btn_cancel_meeting).performClick();
        // Cancelling removes that row, leaving five children.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("Meeting cancelled.", alertMessage());
        assertFalse(texts(list).contains("Omar Haddad"));
        server.stop();
    }

    private static String time(long seconds) {
        return VenuIQUtil.getMeetingSlotTimeText(seconds);
    }

    /** The headings and meeting texts in order, each followed by "|". */
    private static String texts(LinearLayout list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Headings are plain TextViews, while rows keep their text in text_meeting.
            TextView text = child instanceof TextView ? (TextView) child : child.findViewById(R.id.text_meeting);
            texts.append(text.getText()).append('|');
        }
        return texts.toString();
    }
}
