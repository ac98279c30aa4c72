/*
 * Runs the home screen: it builds its menu from a locally stored config file, opens other screens
 * from menu taps, and serves as the view for HomeScreenPresenter. In onCreate it may register the
 * device, picks between a version-data request and a push-token update, and starts beacon ranging
 * when a beacon uuid and major are stored. Version-data results drive the chat setup through
 * connectToQuickblox, which replaces the chat manager held on the application object. Each ranging
 * result refreshes the nearest-beacon list on the application object, asks the presenter for
 * hall-beacon data when the closest beacon changes, and sends a proximity event for a per-beacon
 * id. Fields on VenuIQApplication, such as showHallBeacon, mHallBeaconModel, mIsFetchingBeaconData
 * and the beacon-id caches, carry state between these paths and across activities.
 */
package com.pelvarel.venueiq.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelvarel.b.SharedPrefs;
import com.pelvarel.c.StringUtil;
import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.adapters.MainMenuAdapter;
import com.pelvarel.venueiq.application.ActivityLifecycleHandler;
import com.pelvarel.venueiq.application.VenuIQApplication;
import com.pelvarel.venueiq.models.HardwareModel;
import com.pelvarel.venueiq.models.RegisterDeviceModel;
import com.pelvarel.venueiq.models.conf_configuration.ConfigModel;
import com.pelvarel.venueiq.models.conf_configuration.Menu;
import com.pelvarel.venueiq.models.hall_beacon.BeaconObject;
import com.pelvarel.venueiq.models.hall_beacon.HallBeaconModel;
import com.pelvarel.venueiq.models.version.VersionModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.home_screen.HomeScreenContract;
import com.pelvarel.venueiq.presenters.home_screen.HomeScreenPresenter;
import com.pelvarel.venueiq.ui.utils.VenuIQUtil;
import com.pelvarel.venueiq.ui.utils.chat.VenuIQChatManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;

/**
 * Besides the click and presenter-view roles, it is the chat login listener passed to connectChat
 * and the BeaconConsumer that beaconManager binds to, so the ranging callbacks arrive in
 * onBeaconServiceConnect.
 */
public class HomeActivity extends VenuIQBaseActivity implements View.OnClickListener, HomeScreenContract.View, VenuIQChatManager.ChatLoginListener, BeaconConsumer {

    private RecyclerView mRecyclerViewMainMenu;
    private MainMenuAdapter mMainMenuAdapter;
    private HomeScreenPresenter mHomeScreenPresenter;
    /**
     * Taken when the instance is created; it is bound in initBeaconConnection, switched between
     * foreground and background mode in onResume and onPause, and unbound in onDestroy.
     */
    public BeaconManager beaconManager = BeaconManager.getInstanceForApplication(this);
    private String TAG = "HomeActivity";
    private TelephonyManager tManager;
    /**
     * Requested with code 218 by startCumulosityRegister, and requested again by the 218 result
     * handler whenever the first result is a denial.
     */
    String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE};
    private VersionModel mVersionModel;
    /**
     * Set from the "from_splash" extra in onCreate before startBeaconConnection runs;
     * initBeaconConnection calls verifyBluetooth only when it is true.
     */
    private boolean mIsComingFromSplash = false;
    /**
     * Read once in onCreate; a value of "Public" (any case) blocks the "connect" menu entry behind
     * a sign-in dialog.
     */
    String mUserType = "";
    /**
     * Passed to MainMenuAdapter and indexed by position in onItemClick, so loadConfData refills
     * this same list in place instead of assigning a new one.
     */
    private List<Menu> mListMenu = new ArrayList<>();


    @Override
    public void setPresenter(BasePresenter presenter) {
        // mHomeScreenPresenter is assigned only here, and every presenter call in this class goes
        // through it, so this must have run before onCreate reaches startCumulosityRegister.
        mHomeScreenPresenter = (HomeScreenPresenter) presenter;

    }

    @Override
    public void updateVersionData(VersionModel versionModel) {

        mVersionModel = versionModel;

        // Stores the program, speaker and sponsor versions from the server under
        // "spf_version_data", each replacing its previous value.
        SharedPrefs.put(this, "spf_version_data", "program_server_version"
                , mVersionModel.getResponse().getData().getProgram());
        SharedPrefs.put(this, "spf_version_data", "speaker_server_version"
                , mVersionModel.getResponse().getData().getSpeaker());
        SharedPrefs.put(this, "spf_version_data", "sponsor_server_version"
                , mVersionModel.getResponse().getData().getSponsor());

        // Without app settings, the stored "can_chat" value and the counter's visibility stay as
        // they were.
        if (mVersionModel.getResponse().getData().getAppSettings() != null) {
            SharedPrefs.put(this, "spf_user_data", "can_chat"
                    , mVersionModel.getResponse().getData().getAppSettings().getDelegateCanChat());

            Log.d(TAG, "canChat->" + mVersionModel.getResponse().getData().getAppSettings().getDelegateCanChat());

            // Only 1 shows the chat counter; 0 or any other value hides it.
            if (mVersionModel.getResponse().getData().getAppSettings().getDelegateCanChat() == 1)
                mTextCounter.setVisibility(View.VISIBLE);
            else
                mTextCounter.setVisibility(View.GONE);
        }

        Log.d(TAG,"updateVersionData "+((VenuIQApplication)getApplication()).mVenuIQChatManager);
        // The checks run in this order because each later one dereferences what the earlier ones
        // proved non-null: the manager, then its session, then mChatService, then isLoggedIn().
        if (((VenuIQApplication) getApplication()).mVenuIQChatManager == null) {
            // All four branches make the same call; nothing happens only when a manager exists,
            // its session has not expired, it has a chat service and that service reports it is
            // logged in.
            connectToQuickblox();
        }else if(((VenuIQApplication) getApplication()).mVenuIQChatManager.checkSessionExpired()){
            connectToQuickblox();
        }else if(((VenuIQApplication) getApplication()).mVenuIQChatManager.mChatService == null){
            connectToQuickblox();
        } else if (!((VenuIQApplication) getApplication()).mVenuIQChatManager.mChatService.isLoggedIn()) {
            connectToQuickblox();
        }
    }

    /**
     * The current manager is dropped first, so with missing credentials the application is left
     * with no manager and the next updateVersionData tries again. With both a chat login and a
     * chat id stored, a new manager is created from the application context and connects with this
     * activity as listener, which leads to chatLoginSuccess or chatLoginFailed.
     */
    private void connectToQuickblox() {

        ((VenuIQApplication) getApplication()).mVenuIQChatManager = null;

        String chatLogin = SharedPrefs.get(this, "spf_user_data", "chat_login", "");
        String chatId = SharedPrefs.get(this, "spf_user_data", "chat_id", "");
        // Defaults to true, so the first time credentials are missing the alert is shown; the flag
        // is then stored as false and the alert does not appear again.
        boolean showChatConatDisable = SharedPrefs.get(this, "spf_user_data", "show_chat_disable_alert", true);

        Log.d(TAG, "connectToQuickblox chat login & id --> " + chatLogin + "--" + chatId+"--"+showChatConatDisable);

        // Either value being empty is enough to skip the connection.
        if (StringUtil.isEmpty(chatLogin) || StringUtil.isEmpty(chatId) ) {
            if(showChatConatDisable){
                showAlert(R.string.chat_login_fail_msg);
                SharedPrefs.put(this, "spf_user_data", "show_chat_disable_alert", false);
            }
        } else {
            ((VenuIQApplication) getApplication()).mVenuIQChatManager = new VenuIQChatManager(getApplicationContext());
            ((VenuIQApplication) getApplication()).mVenuIQChatManager.connectChat(HomeActivity.this);
        }
    }

    /**
     * Called by the presenter after a token update; nothing further is done here.
     */
    @Override
    public void pushTokenUpdated() {

    }

    @Override
    public void updateHallBeaconData(HallBeaconModel hallBeaconModel) {

        // Stored even when null, which clears the previous model and sends checkBeaconInLocalData
        // down its null branch. The popup needs both title and message to be non-empty.
        VenuIQApplication.mHallBeaconModel = hallBeaconModel;

        if (VenuIQApplication.mHallBeaconModel != null
                && !StringUtil.isEmpty(VenuIQApplication.mHallBeaconModel.getResponse().getData().getTitle())
                && !StringUtil.isEmpty(VenuIQApplication.mHallBeaconModel.getResponse().getData().getMessage())) {
            showHallBeaconPopup(VenuIQApplication.mHallBeaconModel);
        }

    }

    @Override
    public void updateHallBeaconApiStatus(boolean status) {
        // checkBeaconInLocalData reads this flag and requests no hall-beacon data while it is
        // true.
        VenuIQApplication.mIsFetchingBeaconData = status;
    }

    @Override
    public void updateChatCountData() {

        // Defaults to 0 when no count is stored; the whole list is redrawn because the count is
        // set on the adapter and not on a single item.
        int count = SharedPrefs.get(this, "spf_chat_count_data", "chat_count", 0);
        mMainMenuAdapter.setUnreadCount(count);
        mMainMenuAdapter.notifyDataSetChanged();
        updateChatCount();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Read once, so a change of user type takes effect only when the activity is created
        // again.
        mUserType = SharedPrefs.get(HomeActivity.this, "spf_user_data", "type", "");
        addToolbar(true, false, getString(R.string.app_name));
        findViewById(R.id.btn_info).setOnClickListener(this);
        findViewById(R.id.btn_profile).setOnClickListener(this);


        mRecyclerViewMainMenu = findViewById(R.id.recycler_view_main_menu);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(HomeActivity.this);
        mRecyclerViewMainMenu.setLayoutManager(mLayoutManager);
        mRecyclerViewMainMenu.setItemAnimator(new DefaultItemAnimator());

        // Runs before the adapter is built so the adapter starts with the configured menu items;
        // on a parse error the list stays empty.
        loadConfData();


        mMainMenuAdapter = new MainMenuAdapter(HomeActivity.this, mListMenu,
                new MainMenuAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String item, int position) {

                        // Keys are compared without regard to case, so "Program" and "program"
                        // both open ProgramActivity; a key that matches no branch does nothing.
                        String menuKey = mListMenu.get(position).getKey();

                        if (menuKey.equalsIgnoreCase("program")) {
                            startActivity(new Intent(HomeActivity.this, ProgramActivity.class));
                        } else if (menuKey.equalsIgnoreCase("connect")) {
                            // A public user gets a dialog instead of the screen: the positive
                            // button goes to sign-in and any other button just closes the dialog.
                            if(mUserType.equalsIgnoreCase("Public")){
                                VenuIQUtil.showLogOutDialog(HomeActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            VenuIQUtil.goToSignIn(HomeActivity.this);
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }, getResources().getString(R.string.public_denied_access));

                            }else{
                                startActivity(new Intent(HomeActivity.this, WhoIsHereActivity.class));
                            }
                        } else if (menuKey.equalsIgnoreCase("speaker")) {
                            startActivity(new Intent(HomeActivity.this, SpeakerListActivity.class));
                        }
                        else if(menuKey.equalsIgnoreCase("buzz")) {
                            startActivity(new Intent(HomeActivity.this, BuzzActivity.class));
                        }

                        else if (menuKey.equalsIgnoreCase("sponsor")) {
                            startActivity(new Intent(HomeActivity.this, SponsorActivity.class));
                        } else if (menuKey.equalsIgnoreCase("scavenger_hunt")) {
                            ((VenuIQApplication)getApplication()).showHallBeacon = false;
                            startActivity(new Intent(HomeActivity.this, ScavangerHuntInfoActivity.class));
                        } else if (menuKey.equalsIgnoreCase("meeting")) {
                            startActivity(new Intent(HomeActivity.this, MeetingsActivity.class));
                        } else if (menuKey.equalsIgnoreCase("recommendation")) {
                            startActivity(new Intent(HomeActivity.this, RecommendationActivity.class));
                        } else if (menuKey.equalsIgnoreCase("survey")) {
                            startActivity(new Intent(HomeActivity.this, SurveyActivity.class));
                        }
                    }
                }
        );
        mRecyclerViewMainMenu.setAdapter(mMainMenuAdapter);



        // The new object is not stored by this line; the calls below rely on mHomeScreenPresenter
        // having been set through setPresenter.
        new HomeScreenPresenter(HomeActivity.this, HomeActivity.this);
        // Uses mHomeScreenPresenter, so it has to come after the presenter exists.
        startCumulosityRegister();
        // When checkPushUpdated says the stored token needs no update, version data is fetched;
        // otherwise the token is sent first.
        if (checkPushUpdated())
            mHomeScreenPresenter.getVersionData();
        else
            mHomeScreenPresenter.updatePushToken();
        ((VenuIQApplication) getApplication()).showHallBeacon = true;

        // Each getInstanceId call gets one listener. The success listener stores the new token
        // under "registration_token" and sends it again. Both listeners are scoped to this
        // activity, so they are removed when it stops.
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    SharedPrefs.put(HomeActivity.this, "spf_ua_data", "registration_token", newToken);
                    Log.d(TAG, "Refreshed token received");
                    mHomeScreenPresenter.updatePushToken();
                }
            });
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Has to be read before startBeaconConnection, because initBeaconConnection checks it.
        mIsComingFromSplash = getIntent().getBooleanExtra("from_splash",false);
        Log.d(TAG,"mIsComingFromSplash ->"+mIsComingFromSplash);

        // Ranging starts only if a beacon major and uuid are stored and the location, phone-state
        // and Wi-Fi permissions are granted.
        startBeaconConnection();

    }

    /**
     * Builds the registration from the stored user name plus a hardware entry. Without both the
     * phone-state and Wi-Fi permissions it only asks for them with code 218, and the 218 result
     * handler does not register, so registration happens on a later call that finds both granted.
     */
    private void startCumulosityRegister(){

        tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        RegisterDeviceModel registermodel = new RegisterDeviceModel();

        HardwareModel mHardwareModel = new HardwareModel();
        // device description: manufacturer, model, release and version code name
        String model =  Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " +
                Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
        mHardwareModel.model = model;
        mHardwareModel.revision = "000e";
        registermodel.name = SharedPrefs.get(this, "spf_user_data", "user_name", "");

        if (ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permission, 218);
            }
        } else {

            // Serial number and MAC are read only on this branch, because reading them needs the
            // permissions checked above.
            mHardwareModel.serialNumber = tManager.getDeviceId();
            registermodel.c8yMAC = VenuIQUtil.getWifiMacAddress();

            registermodel.c8y_Hardware.add(mHardwareModel);

            // The model now holds the name, the MAC and a single hardware entry with model,
            // revision and serial number.
            mHomeScreenPresenter.registerDevice(registermodel);
        }
    }

    /**
     * Parses the JSON saved as "config_file" into a ConfigModel and copies its menu entries into
     * mListMenu. Only a JsonSyntaxException is caught; in that case the list keeps whatever it
     * held before.
     */
    private void loadConfData() {

        String configString = VenuIQUtil.readFromFile(HomeActivity.this, "config_file");
        Gson gson = new Gson();

        try {

            Log.d(TAG, "loadConfData-->" + configString);

            ConfigModel configModel = gson.fromJson(configString, ConfigModel.class);

            // Clearing first keeps a second load from doubling the entries.
            mListMenu.clear();
            mListMenu.addAll(configModel.getResponse().getData().getMenu());

        } catch (JsonSyntaxException e) {
            Log.d(TAG, "loadConfData--->" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Returns false when the push token has to be sent again. If nothing is saved yet
     * (is_token_saved 0), any stored channel id gives false. Otherwise the local channel id must
     * match the server's, ignoring case: "abc" against "ABC" gives true and "abc" against "xyz"
     * gives false. An empty local channel id gives true in both branches.
     */
    private boolean checkPushUpdated() {

        boolean isTokenUpdated = true;

        int isTokenSaved = SharedPrefs.get(this, "spf_user_data", "is_token_saved", 0);

        if (isTokenSaved == 0) {

            String appChannelId = SharedPrefs.get(this, "spf_ua_data",
                    "channel_id", "");

            if (!StringUtil.isEmpty(appChannelId))
                isTokenUpdated = false;

        } else {

            String serverChannelId = SharedPrefs.get(this, "spf_ua_data",
                    "server_channel_id", "");

            String appChannlId = SharedPrefs.get(this, "spf_ua_data",
                    "channel_id", "");

            if (!StringUtil.isEmpty(appChannlId) && !appChannlId.equalsIgnoreCase(serverChannelId))
                isTokenUpdated = false;
        }

        return isTokenUpdated;
    }

    @Override
    public void onClick(View v) {

        // Only the info and profile buttons are registered with this listener in onCreate; any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.btn_info:
                startActivity(new Intent(HomeActivity.this, InformationActivity.class));
                break;

            case R.id.btn_profile:
                startActivity(new Intent(HomeActivity.this, MyProfileActivity.class));
                break;

            default:
                break;
        }

    }

    @Override
    public void chatLoginSuccess() {
        // The chat count is requested only after a successful chat login.
        mHomeScreenPresenter.getChatCount();

    }

    @Override
    public void chatLoginFailed() {

    }


    @Override
    protected void onDestroy() {
        // Unbinding before super releases the beacon service connection this activity set up in
        // initBeaconConnection.
        beaconManager.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        // Each return to this screen turns hall-beacon popups back on and fetches version data
        // again, which also checks the chat connection once more.
        super.onRestart();

        ((VenuIQApplication) getApplication()).showHallBeacon = true;

            mHomeScreenPresenter.getVersionData();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent that carries a "message" extra shows that text as an alert; other intents
        // do nothing here.
        if (intent != null) {

            if (intent.getExtras() != null && intent.getExtras().getString("message") != null)
                showAlert(intent.getExtras().getString("message"));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((VenuIQApplication) getApplication()).showHallBeacon = true;


        // onResume passes false and onPause passes true to this call, both only when isBound(this)
        // holds.
        if (beaconManager.isBound(this)) {
            // While the activity is visible the library ranges in foreground mode; onPause
            // switches it to background mode.
            beaconManager.setBackgroundMode(false);
        }


        // Resets the title in case it was changed while another screen was shown.
        if (toolbarTitle != null)
            toolbarTitle.setText(getString(R.string.app_name));

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Records this class's name as the last activity on every pause.
        SharedPrefs.put(this, "spf_last_activity_data",
                "activity_name", this.getClass().getName());


        if (beaconManager.isBound(this)) {
            beaconManager.setBackgroundMode(true);
        }

    }

    /**
     * Needs both the stored major and the stored uuid, the same values onBeaconServiceConnect
     * parses into the ranging region; if either is empty, no permission is requested and nothing
     * is bound.
     */
    private void startBeaconConnection() {

        String major = SharedPrefs.get(this, "spf_user_data", "spk_beacon_major", "");
        String uuid = SharedPrefs.get(this, "spf_user_data", "spk_beacon_uuid", "");

        if (!StringUtil.isEmpty(major) && !StringUtil.isEmpty(uuid)) {
            initBeaconConnection();
        }
    }


    /**
     * On API 23 and above, if any of the three permissions is missing, all three are requested
     * with code 213 and the method returns. The 213 handler calls it again once every permission
     * is granted. Binding leads the library to call onBeaconServiceConnect.
     */
    public void initBeaconConnection() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED ||
                    permissionCheck1 != PackageManager.PERMISSION_GRANTED ||
                    permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE
                        },
                        213);

                return;
            }
        }

        if(mIsComingFromSplash){
            // Called only on the first launch from the splash screen, not on each call from the
            // permission handler.
            VenuIQUtil.verifyBluetooth(HomeActivity.this);
        }

        BeaconManager.setDebug(false);

        beaconManager.bind(this);


    }

    /**
     * Adds the range notifier and then starts ranging in a region built from the stored uuid and
     * major; a null minor matches any minor. If parsing a stored value fails, the exception is
     * printed and ranging does not start.
     */
    @Override
    public void onBeaconServiceConnect() {

        Log.d(TAG,"onBeaconServiceConnect---------------------------------------------------------------------------------");

        beaconManager.addRangeNotifier(new RangeNotifier() {

            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {

                // An empty result is ignored, so mArrListNearestBeacons keeps its previous
                // contents until a non-empty result arrives.
                if (collection.size() > 0) {

                    TreeMap<Double, Beacon> map = new TreeMap<Double, Beacon>();

                    Iterator<Beacon> iterator = collection.iterator();

                    while (iterator.hasNext()) {

                        Beacon mBeacon = iterator.next();

                        // Only beacons whose getDistance() is below 1.5 are kept. The TreeMap orders them by
                        // that value ascending, so firstEntry is the smallest; two beacons with an
                        // equal value share one key and only the later one survives.
                        if (mBeacon.getDistance() < 1.5)
                            map.put(mBeacon.getDistance(), mBeacon);
                    }

                    if (((VenuIQApplication)getApplication()).mArrListNearestBeacons.size() > 4)
                        ((VenuIQApplication)getApplication()).mArrListNearestBeacons = new ArrayList<>();

                    String mNearestBeaconMajor = "";
                    String mNearestBeaconMinor = "";

                    if (!map.isEmpty()) {

                        ((VenuIQApplication)getApplication()).mArrListNearestBeacons.clear();

                        // Adds at most the first four beacons in ascending order of getDistance().
                        int value = 0;

                        // keep at most the four nearest beacons
                        for (Double key : map.keySet()) {
                            Log.d(TAG, "onBeaconServiceConnect--map values--->>" + map.get(key) + "----" + key);

                            ((VenuIQApplication) getApplication()).mArrListNearestBeacons.add(map.get(key));

                            value++;

                            if(value == 4)
                                break;

                        }


                        // "proximity_notification" (default true) controls only the hall-beacon
                        // check; the event sent by updateNearestBeaconEvent below does not depend
                        // on it.
                        if(SharedPrefs.get(HomeActivity.this, "spf_user_data", "proximity_notification", true)){

                            Log.d(TAG,"onBeaconServiceConnect--isBackground--"
                                    +ActivityLifecycleHandler.getInstance().isBackground()+"----"+((VenuIQApplication) getApplication()).showHallBeacon);

                            // The hall-beacon check runs only while the app is in the foreground.
                            if (!ActivityLifecycleHandler.getInstance().isBackground()) {

                                // This return leaves the whole callback, so
                                // updateNearestBeaconEvent is also skipped while showHallBeacon is
                                // false.
                                if (!((VenuIQApplication) getApplication()).showHallBeacon)
                                    return;

                                // The first entry has the smallest distance, so this is the
                                // nearest beacon that passed the 1.5 filter.
                                Beacon beacon = map.firstEntry().getValue();

                                // The second identifier serves as the major and the third as the
                                // minor, matching how the region is built from the stored major.
                                mNearestBeaconMajor = String.valueOf(beacon.getId2());
                                mNearestBeaconMinor = String.valueOf(beacon.getId3());

                                Log.d(TAG,"onBeaconServiceConnect--map is not empty");

                                checkBeaconInLocalData(mNearestBeaconMajor, mNearestBeaconMinor);
                            }
                        }

                        // Reached only when map holds at least one beacon, which
                        // updateNearestBeaconEvent needs.
                        updateNearestBeaconEvent(map);

                    } else {
                        ((VenuIQApplication)getApplication()).mArrListNearestBeacons.clear();
                        Log.d(TAG,"onBeaconServiceConnect--map is empty");
                    }

                    Log.d(TAG,"onBeaconServiceConnect--Min Distance->"+mNearestBeaconMajor+"=="+mNearestBeaconMinor);
                }
            }
        });

        try {


            String major = SharedPrefs.get(HomeActivity.this, "spf_user_data", "spk_beacon_major", "");
            String uuid = SharedPrefs.get(HomeActivity.this, "spf_user_data", "spk_beacon_uuid", "");

            Identifier beaconMajor = Identifier.parse(major);
            Identifier beaconUUID = Identifier.parse(uuid);

            // The unique id string names the region; starting ranging again with the same id
            // replaces that region.
            Region region = new Region("myRangingUniqueId", beaconUUID, beaconMajor, null);

            beaconManager.startRangingBeaconsInRegion(region);

        } catch (RemoteException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides whether to ask the presenter for hall-beacon data. Nothing is done while a fetch is
     * running or the app is in the background. With no nearest beacon stored yet, the new one is
     * stored and fetched. A match with the stored one, ignoring case, does nothing. Otherwise, a
     * beacon listed in the loaded model is not fetched again: with 100/7 stored and a new 100/8
     * that the model lists, no request is made and 100/7 stays stored.
     */
    private void checkBeaconInLocalData(String majorNew, String minorNew) {

        Log.d(TAG,"onBeaconServiceConnect--checkBeaconInLocalData--"
                +VenuIQApplication.mIsFetchingBeaconData
                +"--"+((VenuIQApplication) getApplication()).isAppInBackground());

        if (!VenuIQApplication.mIsFetchingBeaconData && !((VenuIQApplication) getApplication()).isAppInBackground()) {

            if (!StringUtil.isEmpty(VenuIQApplication.mNearestBeaconMajor) &&
                    !StringUtil.isEmpty(VenuIQApplication.mNearestBeaconMinor)) {


                Log.d(TAG,"onBeaconServiceConnect--checkBeaconInLocalData-1->" + majorNew + "=="
                        +minorNew+"==="+VenuIQApplication.mNearestBeaconMajor+"--"+VenuIQApplication.mNearestBeaconMinor);

                if (VenuIQApplication.mNearestBeaconMajor.equalsIgnoreCase(majorNew) &&
                        VenuIQApplication.mNearestBeaconMinor.equalsIgnoreCase(minorNew)) {

                    Log.d(TAG,"onBeaconServiceConnect--current & local beacon match-->");

                } else {

                    if (VenuIQApplication.mHallBeaconModel != null &&
                            VenuIQApplication.mHallBeaconModel.getResponse().getData().getBeacons() != null) {

                        boolean isExit = false;

                        Log.d(TAG,"onBeaconServiceConnect--isExit---1-->"+isExit);
                        Iterator<BeaconObject> itrBeaconData
                                = VenuIQApplication.mHallBeaconModel.getResponse().getData().getBeacons().iterator();

                        while (itrBeaconData.hasNext()) {

                            BeaconObject mObjHallBeacon = itrBeaconData.next();

                            Log.d(TAG,"onBeaconServiceConnect--checkBeaconInLocalData-2->" + mObjHallBeacon.getMajor() + "=="
                                    +mObjHallBeacon.getMinor());


                            // A match means the current model already covers this beacon, so the
                            // stored nearest major and minor are left unchanged.
                            if (mObjHallBeacon.getMajor().equalsIgnoreCase(majorNew) &&
                                    mObjHallBeacon.getMinor().equalsIgnoreCase(minorNew)) {

                                isExit = true;
                                break;
                            }
                        }

                        Log.d(TAG,"onBeaconServiceConnect--isExit---2-->"+isExit);

                        if (!isExit) {

                            // The stored pair is updated before the request, so a repeat reading
                            // of the same beacon matches above and is not fetched again.
                            VenuIQApplication.mNearestBeaconMajor = majorNew;
                            VenuIQApplication.mNearestBeaconMinor = minorNew;

                            mHomeScreenPresenter.getHallBeaconData(VenuIQApplication.mNearestBeaconMajor,
                                    VenuIQApplication.mNearestBeaconMinor);

                        }

                    } else {

                        Log.d(TAG,"onBeaconServiceConnect--mHallBeaconModel---null-->");

                        VenuIQApplication.mNearestBeaconMajor = majorNew;
                        VenuIQApplication.mNearestBeaconMinor = minorNew;

                        mHomeScreenPresenter.getHallBeaconData(VenuIQApplication.mNearestBeaconMajor,
                                VenuIQApplication.mNearestBeaconMinor);

                    }
                }

            } else {

                Log.d(TAG,"onBeaconServiceConnect--checkBeaconInLocalData-->" + majorNew + "==" + minorNew);

                VenuIQApplication.mNearestBeaconMajor = majorNew;
                VenuIQApplication.mNearestBeaconMinor = minorNew;

                mHomeScreenPresenter.getHallBeaconData(VenuIQApplication.mNearestBeaconMajor,
                        VenuIQApplication.mNearestBeaconMinor);
            }
        }

    }

    /**
     * Precondition: map is not empty. Proximity is "immediate" when getDistance() is under 0.5, otherwise
     * "near"; for example 0.3 gives "immediate" and 1.2 gives "near". The local id is the stored
     * uuid, major and minor joined by "-", so major 100 and minor 7 end it in "-100-7", and every
     * comparison and map key uses its upper-case form.
     */
    private void updateNearestBeaconEvent(TreeMap<Double, Beacon> map) {

        // Uses the nearest beacon, the same one checkBeaconInLocalData was given.
        Beacon beacon = map.firstEntry().getValue();

        String major = String.valueOf(beacon.getId2());
        String minor = String.valueOf(beacon.getId3());
        // The power value sent is the beacon's RSSI, passed on as a string.
        String power = String.valueOf(beacon.getRssi());
        String proximity = "near";

        double distance = beacon.getDistance();

        if (distance < 0.5)
            proximity = "immediate";

        String localId = SharedPrefs.get(HomeActivity.this, "spf_user_data", "spk_beacon_uuid", "") + "-" + major + "-" + minor;

        // An event is sent when the nearest beacon's id differs from the last one sent, or when
        // checkEventSendingTime reports that at least one minute has passed since the stored
        // "event_time".
        if (!localId.toUpperCase().equalsIgnoreCase(((VenuIQApplication) getApplication()).mLastBeaconLocalID)
                || checkEventSendingTime()) {

            // Ids that the presenter reported through updateNotConfiguredBeacon are skipped from
            // then on.
            if (((VenuIQApplication) getApplication()).mListBeaconIdNotConfigured.indexOf(localId.toUpperCase()) == -1) {

                // The id is recorded as the last one sent before the request, so the next callback
                // for the same beacon waits for the time check. Without a cached remote id the
                // presenter looks one up, and updateBeaconCumulosityID then caches it and sends
                // the event.
                if (((VenuIQApplication) getApplication()).mHashMapBeaconId.isEmpty()) {
                    ((VenuIQApplication) getApplication()).mLastBeaconLocalID = localId.toUpperCase();
                    mHomeScreenPresenter.getCumulosityBeaconID(localId.toUpperCase(), major, minor, power, proximity);
                } else {
                    ((VenuIQApplication) getApplication()).mLastBeaconLocalID = localId.toUpperCase();
                    String beaconKey = localId.toUpperCase();
                    String beaconID = ((VenuIQApplication) getApplication()).mHashMapBeaconId.get(beaconKey);

                    if (StringUtil.isEmpty(beaconID)) {
                        mHomeScreenPresenter.getCumulosityBeaconID(localId.toUpperCase(), major, minor, power, proximity);
                    } else {
                        mHomeScreenPresenter.updateCumulosityBeaconEvent(beaconID, major, minor, power, proximity);
                    }

                }

            }
        }
    }

    /**
     * Caches the remote id under the upper-case local id so later readings of that beacon skip the
     * lookup, then sends the event for the reading that started the lookup.
     */
    @Override
    public void updateBeaconCumulosityID(String localId,String id,String major,String minor,String power,String proximity){

        ((VenuIQApplication) getApplication()).mHashMapBeaconId.put(localId, id);

        mHomeScreenPresenter.updateCumulosityBeaconEvent(id, major, minor, power, proximity);

    }

    @Override
    public void updateNotConfiguredBeacon(String localId){
        ((VenuIQApplication) getApplication()).mListBeaconIdNotConfigured.add(localId);
    }

    /**
     * "event_time" defaults to 0, so with nothing stored the difference is very large and this
     * returns true. With 10:00:00 stored, a call at 10:00:59 gives 59000 / 60000 = 0 and returns
     * false; at 10:01:00 it gives 1 and returns true.
     */
    public  boolean checkEventSendingTime(){

        long time = SharedPrefs.get(this, "spf_user_data", "event_time", 0L);

        long diff = compareTwoTimeStamps(time,System.currentTimeMillis());

        return  (diff >= 1);
    }

    // returns the difference between the two timestamps in minutes
    public static long compareTwoTimeStamps(long oldTime, long currentTime) {
        long milliseconds = currentTime - oldTime;
        // Integer division drops partial minutes, so 119999 ms counts as 1 minute.
        long minutes = milliseconds / 60000L;
        return minutes;
    }

    /**
     * An interrupted request (another one was pending) gives no results and is ignored.
     * Code 213 expects three results in the order requested. Code 212 re-runs initBeaconConnection
     * on the first grant. For code 218 a denial asks for the same permissions again at once. Other
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0)
            return;
        switch (requestCode) {
            case 213: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "ACCESS_FINE permission granted");

                    tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // After all three permissions are granted, the device id is stored under
                    // "uuid" before ranging is started.
                    SharedPrefs.put(HomeActivity.this, "spf_user_data", "uuid", tManager.getDeviceId());
                    initBeaconConnection();

                } else {
                    Log.d(TAG, "ACCESS_FINE permission denied");
                }
                return;

            }
            case 212:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Bluetooth permission granted");
                    initBeaconConnection();
                } else {
                    Log.d(TAG, "Bluetooth permission denied");
                }

                return;

            case 218:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // The device id is stored only if the phone-state permission is actually
                    // granted.
                    if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        SharedPrefs.put(HomeActivity.this, "spf_user_data", "uuid", tManager.getDeviceId());
                    }

                } else {
                    Log.d(TAG, "ACCESS_FINE permission denied");
                    requestPermissions(permission, 218);
                }
                // Code 218 exits the switch here without passing the result to the superclass.
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


}
