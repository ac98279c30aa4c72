/*
 * One sponsor entry, filled by Gson from the sponsor list reply and passed between screens as a
 * Parcel, which SponsorsDetailsActivity reads back from the sponsor_data extra.
 */
package com.pelvarel.venueiq.models.sponsor_list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** One sponsor of the sponsor list; Parcelable so it can be passed as "sponsor_data". */
public class SponsorListData implements Parcelable {
    @SerializedName("sponsor_id") private Integer sponsorId;
    private String name;
    private String description;
    private String website;

    public SponsorListData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field must be added
     * at the same position in both.
     */
    protected SponsorListData(Parcel in) {
        // readValue pairs with writeValue, so a null id stays null instead of becoming 0.
        sponsorId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        website = in.readString();
    }

    public Integer getSponsorId() { return sponsorId; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getWebsite() { return website; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sponsorId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(website);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android rebuilds the object through CREATOR when getParcelableExtra is called; without it
     * the extra cannot be unparceled.
     */
    public static final Creator<SponsorListData> CREATOR = new Creator<SponsorListData>() {
        @Override
        public SponsorListData createFromParcel(Parcel in) { return new SponsorListData(in); }

        @Override
        public SponsorListData[] newArray(int size) { return new SponsorListData[size]; }
    };
}
