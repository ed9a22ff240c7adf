// Stand-in for the RongCloud IM user info model: id, name and portrait, handed to the IM kit.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
