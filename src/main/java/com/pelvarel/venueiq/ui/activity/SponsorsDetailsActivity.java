/*
 * Shows the name, description and website of a sponsor read from the sponsor_data extra, using the
 * same detail layout as SpeakerDetailActivity.
 */
package com.pelvarel.venueiq.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelvarel.venueiq.R;
import com.pelvarel.venueiq.models.sponsor_list.SponsorListData;

/**
 * A partner: the name, description and website of the sponsor_data it was opened with.
 */
public class SponsorsDetailsActivity extends VenuIQBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        addToolbar(false, true, getTitle().toString());
        // SponsorListData.CREATOR rebuilds the sponsor from the Parcel, and the lines below need
        // this extra to be present.
        SponsorListData sponsor = getIntent().getParcelableExtra("sponsor_data");
        ((TextView) findViewById(R.id.text_detail_name)).setText(sponsor.getName());
        ((TextView) findViewById(R.id.text_detail_description)).setText(sponsor.getDescription());
        ((TextView) findViewById(R.id.text_detail_website)).setText(sponsor.getWebsite());
    }
}
