package com.pelvarel.venueiq.models.rating;

import com.pelvarel.venueiq.models.BaseModel;

/** Session rating reply (status and message only). */
public class RatingModel extends BaseModel<Object> {
}
