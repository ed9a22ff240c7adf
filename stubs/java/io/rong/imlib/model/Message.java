// Stand-in for the RongCloud IM message model: a plain holder of the sender.
package io.rong.imlib.model;

public class Message {
    private final String senderUserId;

    public Message(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }
}
