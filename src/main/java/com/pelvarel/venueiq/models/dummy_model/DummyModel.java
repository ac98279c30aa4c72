package com.pelvarel.venueiq.models.dummy_model;

import com.pelvarel.venueiq.models.BaseModel;

/** Reply with no data (status and message only). */
public class DummyModel extends BaseModel<Object> {
}
