// Stand-in for the RongCloud IM kit's entry point: takes what the app hands it and answers connect locally; no cloud is reached.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static RongIM instance;

    public static void init(Context context) {
        RongContext.init(context);
        instance = new RongIM();
    }

    /** Null until init(Context). */
    public static RongIM getInstance() {
        return instance;
    }

    /** A non-empty token connects; its user id is the token itself, since no cloud maps it. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onError(RongIMClient.ErrorCode.TOKEN_EMPTY);
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /** No message arrives without the cloud, so the listener is not kept. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }
}
