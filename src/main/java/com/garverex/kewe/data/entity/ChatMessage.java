/*
 * ORMLite-mapped chat message whose body may end in a marker for a sticker, attachment or image
 * link. The getters split the body on these markers to get the visible text. The id after a marker
 * is either plain digits or Base64 AES-CBC ciphertext, decrypted with a key built from both
 * participants' jabber usernames. When the setters attach a local sticker or attachment, it goes
 * in its own field and the body is replaced with a summary sentence.
 */
package com.garverex.kewe.data.entity;

import android.util.Base64;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@DatabaseTable(tableName = "chat_messages")
public class ChatMessage {

    /**
     * Used as regexes by String.split; they hold no regex metacharacters, so they match literally.
     * Each starts with a space, so a marker counts only after a space in the body.
     */
    private static final String ATTACHMENT_PREFIX = " attachmentID=";
    private static final String STICKER_PREFIX = " stickerID=";
    private static final String IMAGELINK_PREFIX = " imageLink=";

    public enum OutgoingState {
        SENDING, SENT, RECEIVED, READ
    }

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField
    public String participant;

    @DatabaseField
    public String body;

    @DatabaseField
    public Date timestamp;

    @DatabaseField
    public boolean outgoing;

    /**
     * Unique index: the database rejects a second row with the same packetId.
     */
    @DatabaseField(uniqueIndex = true)
    public String packetId;

    @DatabaseField
    public OutgoingState outgoingState;

    @DatabaseField
    public String imageLink;

    @DatabaseField
    public int stickerPackId;

    @DatabaseField
    public int stickerId;

    /**
     * foreignAutoCreate lets ORMLite insert the attachment row along with this message, and
     * foreignAutoRefresh loads its columns when the message is queried; story below is set up the
     * same way.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Attachment attachment;

    // If the chat message is a story reply
    @DatabaseField
    public boolean storyReply;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Story story;

    @DatabaseField
    public String thread;

    /**
     * Checks for a sticker, then an attachment, then an image link, and returns the text before
     * the first matching marker: "Hi stickerID=42" gives "Hi". If only a field flags the case, for
     * example stickerId > 0, split finds no marker and the whole body is returned.
     */
    public String getMessageBody() {
        if(body == null) return null;

        if(hasSticker()) {
            return body.split(STICKER_PREFIX)[0];
        } else if(hasAttachment()) {
            return body.split(ATTACHMENT_PREFIX)[0];
        } else if(hasImageLink()) {
            return body.split(IMAGELINK_PREFIX)[0];
        }
        return body;
    }

    /**
     * For an outgoing message with a sticker, attachment or image link, returns a fixed sentence
     * instead of the body. A drawing is told apart from an image only when attachment is set and
     * its type is TYPE_DRAWING.
     */
    public String getPrivateMessageBody() {
        if(body == null) return null;

        if(hasSticker()) {
            return outgoing ? "You sent a sticker." : body.split(STICKER_PREFIX)[0];
        } else if(hasAttachment()) {
            return outgoing ? (attachment != null && Attachment.TYPE_DRAWING.equals(attachment.type) ? "You sent a drawing." : "You sent an image.") : body.split(ATTACHMENT_PREFIX)[0];
        } else if(hasImageLink()) {
            return outgoing ? "You sent an image." : body.split(IMAGELINK_PREFIX)[0];
        }
        return body;
    }

    public String getRawMessageBody() {
        return body;
    }

    /**
     * True either from a marker in the body or from stickerId set by setSticker, whose summary
     * body has no marker.
     */
    public boolean hasSticker() {
        return (body != null && body.contains(STICKER_PREFIX)) || stickerId > 0;
    }

    public boolean hasAttachment() {
        return (body != null && body.contains(ATTACHMENT_PREFIX)) || attachment != null;
    }

    public boolean hasImageLink() {
        return (body != null && body.contains(IMAGELINK_PREFIX)) || imageLink != null;
    }

    public boolean hasStory() {
        return storyReply || story != null;
    }

    /**
     * Prefers the stored id; otherwise the id is decoded from the body, and 0 comes back when none
     * is found.
     */
    public int getStickerId(String jabberUserId) {
        return stickerId > 0 ? stickerId : getDecryptedId(STICKER_PREFIX, jabberUserId);
    }

    public int getAttachmentId(String jabberUserId) {
        int attachmentId = 0;

        // A non-numeric attachment id is printed and yields 0.
        if(attachment != null) {
            try {
                attachmentId = Integer.parseInt(attachment.id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            attachmentId = getDecryptedId(ATTACHMENT_PREFIX, jabberUserId);
        }

        return attachmentId;
    }

    /**
     * Needs body to be non-null when imageLink is null. Returns the text after the marker only
     * when the body splits into exactly two parts.
     */
    public String getImageLink() {
        if(imageLink != null) {
            return imageLink;
        } else {
            String[] parts = body.split(IMAGELINK_PREFIX);
            return parts.length == 2 ? parts[1] : null;
        }
    }

    private int getDecryptedId(String prefix, String jabberUserId) {
        String participantJabberId = new ChatContact(participant)
                .getJabberUsername();
        // The key is always the sender's name followed by the recipient's: the local jabberUserId
        // comes first for outgoing messages, and the participant's jabber username comes first for
        // incoming ones.
        String key = (outgoing ? jabberUserId : participantJabberId) +
                (outgoing ? participantJabberId : jabberUserId);

        String[] parts = body.split(prefix);

        // Exactly two parts means one marker; no marker or several markers give 0.
        if(parts.length == 2) {
            String stringId = parts[1];

            int intId;

            // Plain digits are used as they are: "stickerID=42" yields 42 without any decryption.
            if(isNumeric(stringId)) {
                intId = Integer.valueOf(stringId);
            } else {
                String attachmentIdentifier = decryptId(stringId, key);

                if(attachmentIdentifier != null) {
                    // A decrypted value such as "x_17" yields 17, the part after the underscore,
                    // while one without an underscore is parsed whole. A failed decryption gives
                    // 0.
                    String[] identifierPieces = attachmentIdentifier.split("_");

                    if(identifierPieces.length == 2)
                        intId = Integer.valueOf(identifierPieces[1]);
                    else intId = Integer.valueOf(attachmentIdentifier);
                } else intId = 0;
            }
            return intId;
        } else return 0;
    }

    /**
     * Replaces the body with a summary that has no marker, so hasSticker then depends on
     * stickerId. setAttachment and setDrawing do the same, and hasAttachment then depends on the
     * attachment field.
     */
    public void setSticker(int stickerPackId, int stickerId, String from) {
        this.stickerPackId = stickerPackId;
        this.stickerId = stickerId;

        body = from + " sent a sticker.";
    }

    public void setAttachment(Attachment attachment, String from) {
        this.attachment = attachment;

        body = from + " sent an image.";
    }

    public void setDrawing(Attachment drawing, String from) {
        this.attachment = drawing;

        body = from + " sent a drawing.";
    }

    /**
     * Decodes Base64 without line wrapping, decrypts with AES/CBC/PKCS5Padding and reads the
     * result as UTF-8. Any exception, including a padding error from a wrong key, is printed and
     * null is returned.
     */
    protected String decryptId(String cipherText, String key) {
        Log.d("ChatMessage", "decryptId:" + cipherText);

        try {
            byte[] encrypted = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(create256BitKey(key), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(create128BitBlock());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException |
                InvalidKeyException | BadPaddingException | IllegalBlockSizeException |
                InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * One AES block of 16 bytes, used as the IV; decryption only matches ciphertext made with the
     * same IV.
     */
    private byte[] create128BitBlock() {
        return new byte[16];
    }

    /**
     * Copies the key's UTF-8 bytes into a 32-byte array for AES-256. Bytes past 32 are cut off,
     * and a shorter key fills only the front, so a 10-byte key fills bytes 0 to 9.
     */
    private byte[] create256BitKey(String key) throws UnsupportedEncodingException {
        byte byteKey[] = key.getBytes("UTF-8");
        byte paddedKey[] = new byte[32];
        System.arraycopy(byteKey, 0, paddedKey, 0, Math.min(paddedKey.length, byteKey.length));
        return paddedKey;
    }

    /**
     * True only if every char passes Character.isDigit, which also accepts non-ASCII digits.
     */
    private boolean isNumeric(String string) {
        char[] chars = string.toCharArray();
        for(char c : chars) {
            if(!Character.isDigit(c)) return false;
        }

        return true;
    }

}
