package com.pelvarel.venueiq.ui.utils.chat;

import android.content.Context;

import com.pelvarel.b.SharedPrefs;
import com.pelvarel.c.StringUtil;
import com.quickblox.chat.QBChatService;

/**
 * Signs the delegate in to the chat service with the saved chat login and id, and keeps the
 * session token that the unread-count request sends.
 */
public class VenuIQChatManager {

    public interface ChatLoginListener {
        void chatLoginSuccess();
        void chatLoginFailed();
    }

    private final Context mContext;
    public QBChatService mChatService;

    public VenuIQChatManager(Context context) {
        mContext = context;
    }

    public void connectChat(final ChatLoginListener listener) {
        mChatService = new QBChatService(mContext);
        mChatService.login(SharedPrefs.get(mContext, "spf_user_data", "chat_login", ""),
                SharedPrefs.get(mContext, "spf_user_data", "chat_id", ""), new QBChatService.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        SharedPrefs.put(mContext, "spf_user_data", "qb_token", mChatService.getToken());
                        listener.chatLoginSuccess();
                    }

                    @Override
                    public void onError(String error) {
                        listener.chatLoginFailed();
                    }
                });
    }

    /** The session has expired when no chat session token is kept. */
    public boolean checkSessionExpired() {
        return StringUtil.isEmpty(SharedPrefs.get(mContext, "spf_user_data", "qb_token", ""));
    }
}
