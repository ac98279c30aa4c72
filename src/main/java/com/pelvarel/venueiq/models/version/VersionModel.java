/*
 * Gson reads the versioning reply into Data: one Integer version number each for the program,
 * speaker and sponsor data, plus the AppSettings nested under app_settings. Integer wrappers leave
 * a field null when the reply omits it.
 */
package com.pelvarel.venueiq.models.version;

import com.google.gson.annotations.SerializedName;
import com.pelvarel.venueiq.models.BaseModel;

/** Versioning reply: server data versions and app settings. */
public class VersionModel extends BaseModel<VersionModel.Data> {
    public static class Data {
        private Integer program;
        private Integer speaker;
        private Integer sponsor;
        @SerializedName("app_settings") private AppSettings appSettings;

        public Integer getProgram() { return program; }
        public Integer getSpeaker() { return speaker; }
        public Integer getSponsor() { return sponsor; }
        public AppSettings getAppSettings() { return appSettings; }
    }

    public static class AppSettings {
        @SerializedName("delegate_can_chat") private Integer delegateCanChat;

        public Integer getDelegateCanChat() { return delegateCanChat; }
    }
}
