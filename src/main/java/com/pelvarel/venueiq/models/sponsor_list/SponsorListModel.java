package com.pelvarel.venueiq.models.sponsor_list;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;

/** Sponsor list reply. */
public class SponsorListModel extends BaseModel<List<SponsorListData>> {
}
