/*
 * Shows speakers in the shared two-line list, with the name as title and "designation, company" as
 * subtitle.
 */
package com.pelvarel.venueiq.adapters;

import android.content.Context;

import com.pelvarel.venueiq.models.speaker_list.SpeakerListData;

import java.util.List;

/**
 * Speakers: the name, then the designation and company.
 */
public class SpeakersAdapter extends TwoLineAdapter<SpeakerListData> {

    /**
     * The context is accepted but not kept; the base adapter inflates rows from the parent view's
     * context.
     */
    public SpeakersAdapter(Context context, List<SpeakerListData> items, OnItemClickListener listener) {
        super(items, listener);
    }

    @Override
    String getTitle(SpeakerListData item) {
        return item.getName();
    }

    @Override
    String getSubtitle(SpeakerListData item) {
        // Concatenation turns a missing part into the text "null", as in "CTO, null".
        return item.getDesignation() + ", " + item.getCompany();
    }
}
