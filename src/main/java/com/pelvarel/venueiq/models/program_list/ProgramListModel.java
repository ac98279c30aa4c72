package com.pelvarel.venueiq.models.program_list;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;

/** Program (session) list reply. */
public class ProgramListModel extends BaseModel<List<ProgramListData>> {
}
