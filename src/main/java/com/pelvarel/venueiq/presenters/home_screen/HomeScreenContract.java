/*
 * Declares the contract between the home screen and its presenter. The presenter handles device
 * registration, chat counts, push tokens, version data and beacon lookups, and the view gets the
 * results through its own callbacks.
 */
package com.pelvarel.venueiq.presenters.home_screen;

import com.pelvarel.venueiq.models.RegisterDeviceModel;
import com.pelvarel.venueiq.models.hall_beacon.HallBeaconModel;
import com.pelvarel.venueiq.models.version.VersionModel;
import com.pelvarel.venueiq.presenters.BasePresenter;
import com.pelvarel.venueiq.presenters.BaseView;

public interface HomeScreenContract {
	public interface View extends BaseView<BasePresenter> {
		void updateChatCountData();
		void pushTokenUpdated();
		void updateVersionData(VersionModel versionModel);
		/**
		 * The Cumulosity id found for a beacon's local id, with the beacon values that its event
		 * sends.
		 */
		void updateBeaconCumulosityID(String localId, String id, String major, String minor, String power, String proximity);

		void updateHallBeaconApiStatus(boolean status);

		void updateHallBeaconData(HallBeaconModel hallBeaconModel);

		void updateNotConfiguredBeacon(String localId);

	}

	public interface Presenter extends BasePresenter {
		void registerDevice(RegisterDeviceModel model);
		/**
		 * Takes the beacon's id, major, minor, rssi and distance as strings, the same set of
		 * parameters that getCumulosityBeaconID takes.
		 */
		void updateCumulosityBeaconEvent(String beaconID, String beaconMajor, String beaconMinor, String beaconRssi, String beaconDistance);
		void getChatCount();
		void updatePushToken();
		void getVersionData();
		void getCumulosityBeaconID(String beaconID, String beaconMajor, String beaconMinor, String beaconRssi, String beaconDistance);
		/**
		 * Looks up hall beacon data by major and minor values only.
		 */
		void getHallBeaconData(String beaconMajor, String beaconMinor);
	}
}
