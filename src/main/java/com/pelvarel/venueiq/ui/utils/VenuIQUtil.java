package com.pelvarel.venueiq.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvarel.b.SharedPrefs;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.login.LoginModel;
import com.pelvarel.venueiq.ui.activity.HomeActivity;
import com.pelvarel.venueiq.ui.activity.LoginViaKeyActivity;

import org.altbeacon.beacon.BeaconManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers that the screens and presenters share.
 */
public class VenuIQUtil {

    /** The MAC address of wlan0, or the placeholder Android gives when it is hidden. */
    public static String getWifiMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!nif.getName().equalsIgnoreCase("wlan0") || mac == null)
                    continue;
                StringBuilder builder = new StringBuilder();
                for (byte b : mac)
                    builder.append(String.format("%02X:", b));
                return builder.substring(0, builder.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static HashMap<String, String> cumulosityHeaders(String type) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/vnd.com.nsn.cumulocity." + type + "+json");
        headers.put("Accept", "application/vnd.com.nsn.cumulocity." + type + "+json");
        return headers;
    }

    public static HashMap<String, String> getCumulosityManagedObjectHashMap() {
        return cumulosityHeaders("managedObject");
    }

    public static HashMap<String, String> getCumulosityExternalIdHashMap() {
        return cumulosityHeaders("externalId");
    }

    public static HashMap<String, String> getCumulosityEventHashMap() {
        return cumulosityHeaders("event");
    }

    /** Stores what the other screens read of the signed-in delegate. */
    public static void saveLoginData(Context context, LoginModel loginModel) {
        LoginModel.Data data = loginModel.getResponse().getData();
        String file = "spf_user_data";
        SharedPrefs.put(context, file, "spk_delegate_id", data.getDelegateId() == null ? 0 : data.getDelegateId());
        SharedPrefs.put(context, file, "user_name", data.getName());
        SharedPrefs.put(context, file, "email", data.getEmail());
        SharedPrefs.put(context, file, "type", data.getType());
        SharedPrefs.put(context, file, "chat_login", data.getChatLogin());
        SharedPrefs.put(context, file, "chat_id", data.getChatId());
        SharedPrefs.put(context, file, "spk_beacon_uuid", data.getBeaconUuid());
        SharedPrefs.put(context, file, "spk_beacon_major", data.getBeaconMajor());
        SharedPrefs.put(context, file, "access_token", data.getAccessToken());
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** A meeting slot's time (Unix seconds) as hh:mm a. */
    public static String getMeetingSlotTimeText(long seconds) {
        return format("hh:mm a", seconds);
    }

    /** A time (Unix seconds) in the device's time zone as hh:mm a. */
    public static String getTimeFromSystemTimeZone(long seconds) {
        return format("hh:mm a", seconds);
    }

    /** A date (Unix seconds) with its day, e.g. Tue, 12 May 2026. */
    public static String getDateWithDay(long seconds) {
        return format("EEE, dd MMM yyyy", seconds);
    }

    /** Reads a file shipped in the app's assets; null when it can't be read. */
    public static String readFromFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void goToHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /** Forgets the signed-in delegate and opens the sign-in screen as the only one. */
    public static void goToSignIn(Context context) {
        context.getSharedPreferences("spf_user_data", Context.MODE_PRIVATE).edit().clear().apply();
        Intent intent = new Intent(context, LoginViaKeyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Asks the question in message; both buttons go to the listener. */
    public static void showLogOutDialog(Context context, DialogInterface.OnClickListener listener, String message) {
        new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(message)
                .setPositiveButton(R.string.sign_in, listener)
                .setNegativeButton(android.R.string.cancel, listener).show();
    }

    /** Tells the user when Bluetooth is off or Bluetooth LE is missing, since beacons need both. */
    public static void verifyBluetooth(Activity activity) {
        int message;
        try {
            if (BeaconManager.getInstanceForApplication(activity).checkAvailability())
                return;
            message = R.string.bluetooth_disabled;
        } catch (RuntimeException e) {
            message = R.string.bluetooth_le_missing;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
