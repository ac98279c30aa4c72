/*
 * Robolectric tests for the home screen, each against a local server: menu navigation, a public
 * user being refused and signed out, start-up calls for device registration, push token, version
 * check and chat unread count, a chat-login failure, beacon binding after permission grants, and
 * beacon ranging that looks up beacon ids and posts events. setUp resets the static beacon fields
 * on VenuIQApplication and the BeaconManager's range notifiers. These outlive a single activity
 * and would otherwise carry state from one test to the next. Request counts come from the server's
 * log of "METHOD path" strings. Beacons are handed to the range notifiers directly instead of
 * being scanned.
 */
package com.pelvarel.venueiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvarel.venueiq.application.VenuIQApplication;
import com.pelvarel.venueiq.ui.activity.*;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Proximity UUID given to every ranged beacon; the looked-up ids use its upper-case form.
     */
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
    private final Application mApp = RuntimeEnvironment.getApplication();
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        // These static fields keep the hall data, a fetch-in-progress flag and the nearest beacon
        // across activities; clearing them lets each test start with no nearest beacon.
        VenuIQApplication.mHallBeaconModel = null;
        VenuIQApplication.mIsFetchingBeaconData = false;
        VenuIQApplication.mNearestBeaconMajor = "";
        VenuIQApplication.mNearestBeaconMinor = "";
        // Notifiers left by earlier tests' activities would otherwise also receive the beacons
        // handed out in range().
        BeaconManager.getInstanceForApplication(mApp).removeAllRangeNotifiers();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Grants the phone-state, Wi-Fi-state and fine-location permissions that the home screen
     * checks at start-up.
     */
    private void grantAll() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private SharedPreferences prefs(String file) {
        return mApp.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Counts the log entries that equal the given "METHOD path" string exactly.
     */
    private long count(String request) {
        return mServer.requests().stream().filter(request::equals).count();
    }

    @Test
    public void eachMenuKeyOpensItsScreen() {
        TestSupport.signIn(mApp, "Delegate");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_main_menu);
        // The expected screen for each main-menu position, in adapter order; entry i must match
        // menu item i.
        Class<?>[] screens = {ProgramActivity.class, WhoIsHereActivity.class, SpeakerListActivity.class,
                BuzzActivity.class, SponsorActivity.class, ScavangerHuntInfoActivity.class, MeetingsActivity.class,
                RecommendationActivity.class, SurveyActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Scrolling first lays out the holder at position i, so
            // findViewHolderForAdapterPosition does not return null.
            list.scrollToPosition(i);
            // Waits for pending answers before clicking, so the next started activity is the one
            // this click caused.
            TestSupport.waitFor(TestSupport::answered);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens[i].getName(), TestSupport.nextScreen(activity));
        }
        activity.findViewById(R.id.btn_info).performClick();
        assertEquals(InformationActivity.class.getName(), TestSupport.nextScreen(activity));
        activity.findViewById(R.id.btn_profile).performClick();
        assertEquals(MyProfileActivity.class.getName(), TestSupport.nextScreen(activity));
        activity.findViewById(R.id.btn_toolbar_search).performClick();
        assertEquals(GlobalSearchActivity.class.getName(), TestSupport.nextScreen(activity));
    }

    @Test
    public void publicUserIsDeniedConnectAndSentToSignIn() {
        TestSupport.signIn(mApp, "Public");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_main_menu);
        // Position 1 is the Connect item (WhoIsHereActivity in the table above), which a Public
        // user may not open.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(mApp.getString(R.string.public_denied_access), TestSupport.alertMessage());
        // Accepting the denial signs the user out, clearing the token and opening the sign-in
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(TestSupport::answered);
        assertEquals(LoginViaKeyActivity.class.getName(), TestSupport.nextScreen(activity));
        // With an empty default, a removed token and an empty one both pass.
        assertEquals("", prefs("spf_user_data").getString("access_token", ""));
    }

    @Test
    public void startUpRegistersDeviceSendsPushTokenLoadsVersionAndChatCount() {
        TestSupport.signIn(mApp, "Delegate");
        grantAll();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for all start-up work at once: push token marked as saved, two versioning posts, a
        // chat counter of "3", and no pending answers.
        TestSupport.waitFor(() -> prefs("spf_user_data").getInt("is_token_saved", 0) == 1
                && count("POST /api/delegate/v1/versioning") == 2 && "3".contentEquals(activity.mTextCounter.getText())
                && TestSupport.answered());
        List<String> requests = mServer.requests();
        assertTrue(requests.contains("POST /inventory/managedObjects"));
        // The settings update must be sent before the last versioning post.
        assertTrue(requests.indexOf("POST /api/delegate/v1/updateSetting") < requests.lastIndexOf("POST /api/delegate/v1/versioning"));
        assertEquals(2, count("GET /chat/Message/unread.json")); // after the chat sign-in, and after versioning
        // The registration token kept in spf_ua_data equals the instance-id token, so the push
        // token sent is the one the device holds.
        assertEquals(prefs("stand_in_instance_id").getString("token", null), prefs("spf_ua_data").getString("registration_token", null));
        assertEquals(1, prefs("spf_user_data").getInt("can_chat", 0));
        assertEquals(View.VISIBLE, activity.mTextCounter.getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view_main_menu);
        // The Connect menu item shows the same unread count as the toolbar counter.
        TextView connectCount = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_menu_count);
        assertEquals(View.VISIBLE, connectCount.getVisibility());
        assertEquals("3", connectCount.getText().toString());
    }

    @Test
    public void missingChatLoginIsToldOnceAndRestartReloadsVersion() {
        TestSupport.signIn(mApp, "Delegate");
        // Removing chat_login makes the chat sign-in fail at start-up.
        prefs("spf_user_data").edit().remove("chat_login").commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Two versioning posts and an alert together mean start-up, including the chat failure
        // message, has finished.
        TestSupport.waitFor(() -> count("POST /api/delegate/v1/versioning") >= 2 && TestSupport.alertMessage() != null);
        long versions = count("POST /api/delegate/v1/versioning");
        // A full pause, stop and restart runs the activity's restart path, which is expected to
        // post versioning again.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> count("POST /api/delegate/v1/versioning") > versions);
        TestSupport.waitFor(() -> TestSupport.answered() && !ShadowDialog.getLatestDialog().isShowing());
        // Over both starts, the chat-login failure alert was shown only once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && mApp.getString(R.string.chat_login_fail_msg).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
        // Without chat credentials, no chat session is requested.
        assertFalse(mServer.requests().contains("POST /session.json"));
    }

    @Test
    public void bindsOnlyWithSavedBeaconConfigAndAfterTheBluetoothGrant() {
        TestSupport.signIn(mApp, "Delegate");
        // With no saved beacon UUID, the screen must not bind, even though Bluetooth LE is present
        // and permissions are granted.
        prefs("spf_user_data").edit().remove("spk_beacon_uuid").commit();
        grantAll();
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(BeaconManager.getInstanceForApplication(mApp).isBound(activity));
        // Answering request code 212 as granted is the Bluetooth grant; after it, the manager must
        // be bound to the activity.
        activity.onRequestPermissionsResult(212, new String[1], new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(BeaconManager.getInstanceForApplication(mApp).isBound(activity));
        TestSupport.waitFor(TestSupport::answered);
    }

    /** Ranges each beacon in turn, before any answer is delivered, then waits for the answers. */
    private void range(HomeActivity activity, String major, String... minors) {
        // Every minor goes to every notifier before any waiting, so the lookups for several
        // beacons are in flight together; the wait ends when no fetch is running and all answers
        // are delivered.
        for (String minor : minors) {
            // Every beacon gets the same RSSI and transmit power, so signal strength does not
            // favour one as nearer.
            Beacon beacon = new Beacon.Builder().setId1(UUID).setId2(major).setId3(minor).setRssi(-55).setTxPower(-59).build();
            for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(mApp).getRangingNotifiers())
                notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), null);
        }
        TestSupport.waitFor(() -> !VenuIQApplication.mIsFetchingBeaconData && TestSupport.answered());
    }

    private HomeActivity rangingHome() {
        TestSupport.signIn(mApp, "Delegate");
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // At start-up with Bluetooth LE present, the screen asks for permissions with request code
        // 213.
        assertEquals(213, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantAll();
        // Three null permission names and three zero results; zero equals PERMISSION_GRANTED, so
        // every entry counts as granted.
        activity.onRequestPermissionsResult(213, new String[3], new int[3]);
        assertTrue(BeaconManager.getInstanceForApplication(mApp).isBound(activity));
        return activity;
    }

    @Test
    public void twoBeaconsLookedUpAtOnceKeepTheirOwnIds() {
        range(rangingHome(), "100", "1", "2");
        // Ids are the upper-case UUID, the major and the minor joined by hyphens, for example the
        // UUID followed by "-100-1".
        String id = UUID.toUpperCase() + "-100-";
        // Minor 1 maps to configured id 5001 and minor 2 is listed as not configured; each keeps
        // its own id, so the two concurrent lookups did not mix their results.
        assertEquals(Collections.singletonMap(id + "1", "5001"), ((VenuIQApplication) mApp).mHashMapBeaconId);
        assertEquals(List.of(id + "2"), ((VenuIQApplication) mApp).mListBeaconIdNotConfigured);
    }

    @Test
    public void nearestBeaconShowsHallMessageAndSendsEventsOncePerMinute() {
        HomeActivity activity = rangingHome();

        range(activity, "100", "1");
        // The first sighting of the nearest beacon posts one event and shows that hall's message.
        TestSupport.waitFor(() -> count("POST /event/events/") == 1);
        assertEquals("Welcome to Hall A: the keynote starts at 09:00.", TestSupport.alertMessage());
        assertEquals(1, count("GET /identity/externalIds/c8y_Beacons/2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6-100-1"));

        // A second sighting within the minute requests neither the hall message nor another event.
        range(activity, "100", "1");
        assertEquals(1, count("POST /api/delegate/v1/beaconMessage"));
        assertEquals(1, count("POST /event/events/"));

        // Moving event_time back 61 seconds makes the last event older than a minute, so the next
        // sighting posts again, while the id lookup is still served from the kept mapping.
        prefs("spf_user_data").edit().putLong("event_time", System.currentTimeMillis() - 61000).commit();
        range(activity, "100", "1");
        TestSupport.waitFor(() -> count("POST /event/events/") == 2);
        assertEquals(1, count("GET /identity/externalIds/c8y_Beacons/2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6-100-1"));

        String notConfigured = "GET /identity/externalIds/c8y_Beacons/2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6-100-2";
        range(activity, "100", "2");
        // Minor 2 is looked up once and recorded as not configured.
        TestSupport.waitFor(() -> ((VenuIQApplication) mApp).mListBeaconIdNotConfigured.size() == 1);
        // Zeroing event_time removes the one-minute hold, so if a second lookup or message for
        // minor 2 is still withheld, the not-configured list is what blocks it.
        prefs("spf_user_data").edit().putLong("event_time", 0).commit();
        range(activity, "100", "2");
        // A beacon that is not configured is not looked up again and gets no hall message.
        assertEquals(1, count(notConfigured));
        assertEquals(1, count("POST /api/delegate/v1/beaconMessage"));
    }
}
