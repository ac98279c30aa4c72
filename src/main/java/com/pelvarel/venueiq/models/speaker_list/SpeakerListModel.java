package com.pelvarel.venueiq.models.speaker_list;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;

/** Speaker list reply. */
public class SpeakerListModel extends BaseModel<List<SpeakerListData>> {
}
