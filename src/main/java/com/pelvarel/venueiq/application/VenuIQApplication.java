/*
 * An Application subclass that sets up process-wide state before any activity starts. It registers
 * the activity counter behind isAppInBackground and configures the AltBeacon BeaconManager. Static
 * fields hold values read across screens, such as the row colour parsed by MainMenuAdapter and the
 * nearest beacon's major and minor. Instance fields hold the beacon lists, the beacon id map and
 * the chat manager.
 */
package com.pelvarel.venueiq.application;

import android.app.Application;

import com.pelvarel.venueiq.models.hall_beacon.HallBeaconModel;
import com.pelvarel.venueiq.ui.utils.chat.VenuIQChatManager;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.distance.ModelSpecificDistanceCalculator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the state that the screens share: colours, the beacon state and the chat manager. It
 * creates the BeaconManager (iBeacon layout) before any screen asks for it.
 */
public class VenuIQApplication extends Application {

    /**
     * Must stay a string that Color.parseColor accepts, because menu rows are tinted with it on
     * every bind.
     */
    public static String mHomeListRowColor = "#ECEFF1";
    public static String mControlBGColor = "#0D47A1";
    public static HallBeaconModel mHallBeaconModel;
    public static boolean mIsFetchingBeaconData;
    /**
     * Empty strings, not null, mean that no nearest beacon is known yet.
     */
    public static String mNearestBeaconMajor = "";
    public static String mNearestBeaconMinor = "";

    public VenuIQChatManager mVenuIQChatManager;
    public boolean showHallBeacon = true;
    public ArrayList<Beacon> mArrListNearestBeacons = new ArrayList<>();
    public HashMap<String, String> mHashMapBeaconId = new HashMap<>();
    public ArrayList<String> mListBeaconIdNotConfigured = new ArrayList<>();
    public String mLastBeaconLocalID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityLifecycleHandler.getInstance());
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
        // The default parsers are removed first, so only the single layout below is matched.
        beaconManager.getBeaconParsers().clear();
        // In AltBeacon layout syntax, the three i: fields become the beacon's three identifiers in
        // order, and p: is the measured power used for distance.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // A null URL keeps the library from fetching distance model updates over the network.
        BeaconManager.setDistanceModelUpdateUrl(null);
        // Sets the model-based calculator that every Beacon uses for its distance estimate.
        Beacon.setDistanceCalculator(new ModelSpecificDistanceCalculator(this, null));
    }

    /**
     * True while no activity is between onStart and onStop.
     */
    public boolean isAppInBackground() {
        return ActivityLifecycleHandler.getInstance().isBackground();
    }
}
