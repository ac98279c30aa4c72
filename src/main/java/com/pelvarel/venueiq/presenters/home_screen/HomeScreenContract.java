package com.pelvarel.venueiq.presenters.home_screen;

import com.pelvarel.venueiq.models.RegisterDeviceModel;
import com.pelvarel.venueiq.models.hall_beacon.HallBeaconModel;
import com.pelvarel.venueiq.models.version.VersionModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

/**
 * Pairs the home screen view with its presenter.
 */
public interface HomeScreenContract {
	public interface View extends BaseView<BasePresenter> {
		void updateChatCountData();
		void pushTokenUpdated();
		void updateVersionData(VersionModel versionModel);
		/**
		 * Takes the same connection fields that the presenter's Cumulosity methods accept, plus a
		 * JSON string.
		 */
		void updateBeaconCumulosityID(String beaconIds, String userName, String password, String host, String tenant, final String jsonString);

		void updateHallBeaconApiStatus(boolean status);

		void updateHallBeaconData(HallBeaconModel hallBeaconModel);

		void updateNotConfiguredBeacon(String beaconString);

	}

	public interface Presenter extends BasePresenter {
		void registerDevice(RegisterDeviceModel model);
		void updateCumulosityBeaconEvent(String beaconIds, String userName, String password, String host, String tenant);
		void getChatCount();
		void updatePushToken();
		void getVersionData();
		void getCumulosityBeaconID(String deviceId, String userName, String password, String host, String tenant);
		/**
		 * The major and minor beacon values are passed as strings.
		 */
		void getHallBeaconData(String beaconMajor, String beaconMinor);
	}
}
