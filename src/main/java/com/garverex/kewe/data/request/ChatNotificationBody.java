/*
 * Flat record of one chat message: its text, optional attachment or sticker references, sender and
 * receiver names, and a long timestamp.
 */
package com.garverex.kewe.data.request;

public class ChatNotificationBody {
    public String messageId;
    public String messageBody;
    public String attachmentId;
    public String attachmentUrl;
    public String attachmentType;
    public String message;

    public String jabberUsername;
    public String userId;
    public int aid;

    public long messageTimestamp;
    public String messageFrom;
    public String messageTo;
    /**
     * Both sticker fields are boxed Integer, so a message without a sticker can leave them null
     * instead of zero.
     */
    public Integer attachmentStickerId;
    public Integer attachmentStickerPackId;
}
