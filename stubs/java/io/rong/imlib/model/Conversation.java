// Stand-in for the RongCloud IM conversation model: a plain holder of what the app reads.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        PRIVATE;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    private String objectName;
    private MessageContent latestMessage;

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }
}
