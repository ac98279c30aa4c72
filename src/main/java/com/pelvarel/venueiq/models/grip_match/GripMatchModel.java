package com.pelvarel.venueiq.models.grip_match;

import java.util.List;

import com.pelvarel.venueiq.models.BaseModel;

/** Grip matchmaking reply: response.data is a list of cards. */
public class GripMatchModel extends BaseModel<List<GripData>> {
}
