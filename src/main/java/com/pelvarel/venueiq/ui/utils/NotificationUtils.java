/*
 * Posts a status-bar notification with either expandable text or a large picture, and a tap on it
 * launches the given Intent as an Activity. The short overloads make a tag from the current time,
 * use id 0, and hand off to the full versions. On Android O and above the full versions register a
 * channel named after the id. Below O they pass to the matching channel-less method. Every path
 * shares the same title fallback, icon, sound and auto-cancel setup, and posts through notify(tag,
 * id), so a later call with an equal tag and id replaces the earlier notification.
 */
package com.pelvarel.venueiq.ui.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelvarel.venueiq.R;

public class NotificationUtils {

	public static void showNotification(Context context, String title, String message, Intent resultIntent, boolean showAlert) {
		// The millisecond timestamp gives each call its own tag, so successive notifications with
		// id 0 stack instead of replacing one another; two calls within the same millisecond share
		// a tag and the second replaces the first.
		String tag = "" + System.currentTimeMillis();
		int id = 0;
		showNotification(context, title, message, resultIntent, tag, id, showAlert);
	}

	public static void showNotificationWithImage(Context context, String title, String message, Intent resultIntent, boolean showAlert, Bitmap bitMap) {
		String tag = "" + System.currentTimeMillis();
		int id = 0;
		// Passes true for showAlert regardless of the caller's value.
		showNotificationWithImage(context, title, message, resultIntent, tag, id, true, bitMap);
	}

	public static void showNotificationWithImage(Context context, String title, String message, Intent resultIntent, String tag, int id, boolean showAlert, Bitmap bitMap) {
		// Android O and above require a channel. The builder is tied to it through the same id
		// string, so id 0 means channel "0", and that channel is re-registered on every call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int importance = NotificationManager.IMPORTANCE_MAX;
			NotificationChannel mChannel = new NotificationChannel(
					String.valueOf(id), "Accelerate", importance);
			mChannel.setDescription("Channel description");
			mChannel.setShowBadge(true);
			assert mNotificationManager != null;
			mNotificationManager.createNotificationChannel(mChannel);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context, String.valueOf(id));
			// The picture shows in the expanded view; the message remains the collapsed text.
			mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
					.bigPicture(bitMap));
			mBuilder.setContentText(message);
			mBuilder.setPriority(Notification.PRIORITY_MAX);
			// A null title falls back to the app_name string resource, but an empty title is kept
			// as it is.
			if(title==null){
				mBuilder.setContentTitle(context.getString(R.string.app_name));
			}else{
				mBuilder.setContentTitle(title);
			}

			// Tapping the notification fires the content intent and also removes the notification.
			mBuilder.setAutoCancel(true);
			getNotificationIcon(mBuilder);
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(alarmSound);
			// The request code follows the notification's tag and id, so that each notification
			// keeps its own PendingIntent and extras; FLAG_UPDATE_CURRENT only refreshes the one
			// whose notification is replaced.
			PendingIntent resultPendingIntent =
					PendingIntent.getActivity(
							context,
							(tag + id).hashCode(),
							resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT
					);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.notify(tag,id,mBuilder.build());
			}
		} else {
			showWithoutChannelNotificationsImage(context, title, message, resultIntent, tag, id, showAlert, bitMap);
		}
	}

    /**
     * Gives a message-only call a null title, so the app name is shown, and passes true for
     * showAlert.
     */
    public static void showNotification(Context context, String msg, Intent resultIntent, String tag, int id) {
        showNotification(context,null, msg, resultIntent, tag, id,true);
    }
	
	public static void showNotification(Context context, String title, String message, Intent resultIntent, String tag, int id, boolean showAlert) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int importance = NotificationManager.IMPORTANCE_MAX;
			NotificationChannel mChannel = new NotificationChannel(
					String.valueOf(id), "Accelerate", importance);
			mChannel.setDescription("Channel description");
			mChannel.setShowBadge(true);
			assert mNotificationManager != null;
			mNotificationManager.createNotificationChannel(mChannel);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context, String.valueOf(id));
            // BigTextStyle lets the full message show once expanded, while setContentText supplies
            // the one-line collapsed form.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            mBuilder.setStyle(bigTextStyle.bigText(message));
			mBuilder.setContentText(message);
			mBuilder.setPriority(Notification.PRIORITY_MAX);
			if(title==null){
				mBuilder.setContentTitle(context.getString(R.string.app_name));
			}else{
				mBuilder.setContentTitle(title);
			}

			mBuilder.setAutoCancel(true);
			getNotificationIcon(mBuilder);
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(alarmSound);
			// The request code is built the same way as in the image variant, so the tag "42" with
			// id 7 hashes the string "427".
			PendingIntent resultPendingIntent =
					PendingIntent.getActivity(
							context,
							(tag + id).hashCode(),
							resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT
					);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.notify(tag,id,mBuilder.build());
			}
		} else {
			// Below O no channel is created, and the channel-less builder handles the same fields.
			showWithoutChannelNotifications(context, title, message, resultIntent, tag, id, showAlert);
		}
	}

	/**
	 * The pre-O text path rebuilds the same notification without a channel id. Priority, sound and
	 * title then come straight from the builder.
	 */
	public static void showWithoutChannelNotifications(Context context, String title, String message, Intent resultIntent, String tag, int id, boolean showAlert) {
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        mBuilder.setStyle(bigTextStyle.bigText(message));
		mBuilder.setContentText(message);
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		if(title==null){
			mBuilder.setContentTitle(context.getString(R.string.app_name));
		}else{
			mBuilder.setContentTitle(title);
		}

		mBuilder.setAutoCancel(true);
		getNotificationIcon(mBuilder);
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						context,
						(tag + id).hashCode(),
						resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with the tag and id lets a later call with the same pair update this
		// notification in place.
		notificationManager.notify(tag, id, mBuilder.build());
	}

	/**
	 * Sets, rather than returns, the small status-bar icon on the builder it is given, using the
	 * launcher drawable on every API level.
	 */
	public static void getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		}else{
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		}
	}

	/**
	 * The pre-O picture path mirrors showWithoutChannelNotifications but uses BigPictureStyle in
	 * place of BigTextStyle.
	 */
	public static void showWithoutChannelNotificationsImage(Context context, String title, String message, Intent resultIntent, String tag, int id, boolean showAlert, Bitmap bitMap) {
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);
		mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
				.bigPicture(bitMap));
		mBuilder.setContentText(message);
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		if(title==null){
			mBuilder.setContentTitle(context.getString(R.string.app_name));
		}else{
			mBuilder.setContentTitle(title);
		}

		mBuilder.setAutoCancel(true);
		getNotificationIcon(mBuilder);
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						context,
						(tag + id).hashCode(),
						resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(tag, id, mBuilder.build());
	}

}
