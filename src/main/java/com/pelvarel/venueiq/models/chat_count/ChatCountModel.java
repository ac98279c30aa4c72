package com.pelvarel.venueiq.models.chat_count;

/** Unread chat count reply: {"total": n}. */
public class ChatCountModel {
    private Integer total;

    public Integer getTotal() { return total; }
}
