/*
 * Robolectric tests for the session detail screen against a local server. It shows a session's
 * name, time, place and description, sends a rating and reloads. Registering asks for calendar
 * permission, inserts a calendar event, and stores register_status and the event id in the app's
 * SQLite table. The nested Calendar provider is registered under the calendar authority; it
 * answers inserts with id 42 and refuses them without WRITE_CALENDAR, so both the granted and the
 * denied path can be tested. Each test opens the screen with a session_id extra and waits until
 * the name shows.
 */
package com.pelvarel.venueiq;

import static android.Manifest.permission.WRITE_CALENDAR;
import static com.pelvarel.venueiq.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvarel.venueiq.ui.activity.ProgramDetailActivity;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramDetailTest {

    /** Stores every event as event 42; like the platform's, it needs the calendar permission. */
    public static class Calendar extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Queries return no cursor; only inserts are exercised.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) {
            // Without the grant, the insert throws as a denied write would, and the denial test
            // depends on that.
            if (getContext().checkCallingOrSelfPermission(WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("Permission Denial: writing " + u);
            // Appending 42 to the insert URI is what makes the stored calendar_event_id "42".
            return ContentUris.withAppendedId(u, 42);
        }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "Delegate");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Activity open(int sessionId) {
        // The session id is passed as an Integer extra.
        Intent intent = new Intent().putExtra("session_id", Integer.valueOf(sessionId));
        Activity activity = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        // Details arrive asynchronously; a filled name shows they have been bound.
        waitFor(() -> text(activity, R.id.text_session_name).length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDetailsAndReloadsAfterRating() {
        Activity activity = open(1);
        assertEquals("Opening Keynote: Venues That Listen", text(activity, R.id.text_session_name));
        // Session 1 starts at this epoch second and lasts an hour (start + 3600).
        long start = 1778576400L;
        // Expected text is built with the screen's own formatters: date with day, two spaces,
        // start time, " - ", end time.
        assertEquals(VenuIQUtil.getDateWithDay(start) + "  " + VenuIQUtil.getTimeFromSystemTimeZone(start) + " - "
                + VenuIQUtil.getTimeFromSystemTimeZone(start + 3600), text(activity, R.id.text_session_time));
        assertEquals("Hall A", text(activity, R.id.text_session_location));
        assertEquals("How sensors and beacons change the visitor experience.",
                text(activity, R.id.text_session_description));
        RatingBar bar = activity.findViewById(R.id.rating_session);
        // A touch at 65% of the width, vertically centred, is expected to give the rating of 4
        // checked at the end.
        float x = bar.getWidth() * 0.65f, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Exactly one request, to the sessionRating URL, is queued by the touch.
        assertEquals(List.of("https://events.example/api/delegate/v1/sessionRating"), TestSupport.queued());
        // Two sessionDetail requests mean the first load plus the reload after rating; the dialog
        // check waits for loading to close.
        waitFor(() -> mServer.requests().stream().filter(r -> r.endsWith("sessionDetail")).count() == 2
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4f, bar.getRating(), 0);
    }

    /** Taps Register, answers the calendar request that the screen makes, and waits for the registration. */
    private void register(boolean grant) {
        // Puts the Calendar provider under the com.android.calendar authority so the screen's
        // inserts reach it.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Activity activity = open(1);
        Button button = activity.findViewById(R.id.btn_register);
        button.performClick();
        // The tap must first ask for WRITE_CALENDAR only, and the button stays enabled while the
        // request is open.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE_CALENDAR}, request.requestedPermissions);
        assertTrue(button.isEnabled());
        if (grant)
            shadowOf(activity.getApplication()).grantPermissions(WRITE_CALENDAR);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // A disabled button marks the registration as done, whether or not the calendar was
        // granted.
        waitFor(() -> !button.isEnabled());
        assertEquals("Registered", button.getText().toString());
    }

    @Test
    public void registeringAsksForCalendarThenAddsEventAndRow() {
        register(true);
        // Opens the screen's own database read-only to check the stored row.
        String db = RuntimeEnvironment.getApplication().getDatabasePath("venueiq.db").getPath();
        try (Cursor row = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("SELECT register_status, calendar_event_id FROM programListTable WHERE session_id = ?",
                        new String[] {"1"})) {
            assertTrue(row.moveToFirst());
            // register_status is 1 and the event id is the "42" returned by the provider.
            assertEquals(1, row.getInt(0));
            assertEquals("42", row.getString(1));
        }
        // Reopening session 1 shows it as registered from stored state.
        assertEquals("Registered", text(open(1), R.id.btn_register));
        // once granted, Register goes on at once
        Activity second = open(2);
        Button again = second.findViewById(R.id.btn_register);
        again.performClick();
        // With the permission already held, no new request is made.
        assertNull(shadowOf(second).getLastRequestedPermission());
        waitFor(() -> !again.isEnabled());
    }

    @Test
    public void calendarDenialStillRegistersWithError() {
        register(false);
        // After a denial the registration still completes, but an alert reports that the calendar
        // entry failed.
        assertEquals("The session could not be added to your calendar.", TestSupport.alertMessage());
    }
}
