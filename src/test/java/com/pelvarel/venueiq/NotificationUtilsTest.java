/*
 * Robolectric tests for NotificationUtils that post through the shadowed NotificationManager and
 * read back the title, text, icon, channel, content intent and picture. posted() asserts that
 * exactly one notification exists before returning it, so each test calls it after its first post.
 */
package com.pelvarel.venueiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pelvarel.venueiq.ui.activity.HomeActivity;
import com.pelvarel.venueiq.ui.utils.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private Notification posted() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fails if anything other than a single notification was posted.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void textNotificationCarriesTitleBigTextIconChannelAndIntent() {
        Intent intent = new Intent(mContext, HomeActivity.class).putExtra("message", "Keynote moved");
        NotificationUtils.showNotification(mContext, "Schedule", "Keynote moved to Hall B", intent, true);
        Notification notification = posted();
        assertEquals("Schedule", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Keynote moved to Hall B", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        // showNotification posts on channel "0".
        assertEquals("0", notification.getChannelId());
        // Tapping the notification leads to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // a later notification whose intent differs only in extras leaves this one's extras alone
        NotificationUtils.showNotification(mContext, "Lunch at 13:00", new Intent(mContext, HomeActivity.class).putExtra("message", "Lunch"), "lunch", 0);
        // Had the earlier pending intent been updated in place, its "message" extra would now read
        // "Lunch".
        assertEquals("Keynote moved", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("message"));
    }

    @Test
    public void imageNotificationWithoutTitleUsesAppNameAndCarriesThePicture() {
        // A small 8x8 bitmap is enough to check that a picture is attached.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        NotificationUtils.showNotificationWithImage(mContext, null, "Booth 12", new Intent(mContext, HomeActivity.class), true, picture);
        Notification notification = posted();
        // With a null title, the app name is used instead.
        assertEquals(mContext.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Booth 12", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
