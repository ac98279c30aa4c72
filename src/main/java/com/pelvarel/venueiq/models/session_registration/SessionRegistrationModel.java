package com.pelvarel.venueiq.models.session_registration;

import com.pelvarel.venueiq.models.BaseModel;

/** Session registration reply (status and message only). */
public class SessionRegistrationModel extends BaseModel<Object> {
}
