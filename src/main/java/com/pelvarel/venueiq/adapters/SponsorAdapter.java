/*
 * Shows partners in the shared two-line list, with the sponsor's name as title and its website as
 * subtitle.
 */
package com.pelvarel.venueiq.adapters;

import android.content.Context;

import com.pelvarel.venueiq.models.sponsor_list.SponsorListData;

import java.util.List;

/**
 * Partners: the name, then the website.
 */
public class SponsorAdapter extends TwoLineAdapter<SponsorListData> {

    /**
     * The context is not kept; rows are inflated from the parent view's context.
     */
    public SponsorAdapter(Context context, List<SponsorListData> items, OnItemClickListener listener) {
        super(items, listener);
    }

    @Override
    String getTitle(SponsorListData item) {
        return item.getName();
    }

    @Override
    String getSubtitle(SponsorListData item) {
        // A null website leaves the subtitle empty, because TextView shows null text as empty.
        return item.getWebsite();
    }
}
