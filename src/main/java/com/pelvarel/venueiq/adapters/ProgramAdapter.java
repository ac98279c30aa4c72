package com.pelvarel.venueiq.adapters;

import com.pelvarel.venueiq.models.program_list.ProgramListData;

import java.util.List;

/**
 * Sessions: the name, then the date (unless the list is grouped by date), the time and, when
 * asked, the location.
 */
public class ProgramAdapter extends TwoLineAdapter<ProgramListData> {

    private final boolean mIsGroupedByDate;
    private final boolean mIsShowLocation;

    public ProgramAdapter(boolean isGroupedByDate, boolean isShowLocation, List<ProgramListData> items, OnItemClickListener listener) {
        super(items, listener);
        mIsGroupedByDate = isGroupedByDate;
        mIsShowLocation = isShowLocation;
    }

    @Override
    String getTitle(ProgramListData item) {
        return item.getName();
    }

    @Override
    String getSubtitle(ProgramListData item) {
        return (mIsGroupedByDate ? "" : item.getDate() + "  ") + item.getTime()
                + (mIsShowLocation ? "  " + item.getLocation() : "");
    }
}
