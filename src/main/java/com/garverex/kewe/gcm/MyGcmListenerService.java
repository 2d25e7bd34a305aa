/*
 * Turns incoming push payloads into system notifications and, for chat, into stored messages.
 * onMessageReceived passes the bundle to prepareNotification, which parses the JSON strings under
 * aps and details into a PushNotification. Every aid except 8 goes to sendNotification. That
 * method builds a notification with a per-type count, an avatar and a back stack, posts an event
 * on the main-thread bus and sets refresh flags. For aid 8 the alert is always queued in the
 * shared chat state, but a chat notification is shown and the message stored only while the app is
 * not in the foreground.
 */
package com.garverex.kewe.gcm;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;
import com.j256.ormlite.dao.Dao;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PostActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.GlobalChatState;
import com.garverex.kewe.data.entity.Attachment;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.data.entity.PushNotification;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.fragment.MainFragment;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.LogUtils;
import com.garverex.kewe.util.Utils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for GCM messages.
 */
public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";

    /**
     * Bound to the main looper, so bus events reach subscribers on the main thread whichever
     * thread handles the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private NotificationManagerCompat mNotificationManager;
    private KeweApplication mApplication;

    @Inject AuthHelper mAuthHelper;
    @Inject Bus mEventBus;
    @Inject DatabaseHelper mDatabaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = (KeweApplication) getApplication();
        // Fills mAuthHelper, mEventBus and mDatabaseHelper; the rest of the class uses them
        // without null checks, so this must run before any message is handled.
        mApplication.getComponent().inject(this);
        mNotificationManager = NotificationManagerCompat.from(getApplicationContext());
    }

    /**
     * Process notification message from GCM server.
     *
     * @param from message sender
     * @param data message payload
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        prepareNotification(data);
    }

    private void prepareNotification(Bundle data) {
        JSONObject apsJson, detailsJson;
        try {
            Log.d(TAG, data.toString());
            // A missing key inside the payload makes getInt or getString throw JSONException, and
            // processing stops in the catch block below.
            apsJson = new JSONObject(data.getString("aps"));
            detailsJson = new JSONObject(data.getString("details"));
            int aid = detailsJson.getInt("aid");
            String alert = apsJson.getString("alert");
            // badge is optional and defaults to 0, while aid and alert are required.
            int badge = apsJson.has("badge") ? apsJson.getInt("badge") : 0;

            PushNotification notification = new PushNotification(aid, alert, badge);
            // The optional fields stay unset when their key is absent; sendNotification later
            // checks uid for emptiness before loading an avatar.
            if (detailsJson.has("activity_id")) {
                notification.activityId = detailsJson.getString("activity_id");
            }
            if (detailsJson.has("uid")) {
                notification.uid = detailsJson.getString("uid");
            }
            if (detailsJson.has("username")) {
                notification.username = detailsJson.getString("username");
            }

            // aid 8 is a chat message
            if (aid != 8) {
                sendNotification(notification);
            } else {
                GlobalChatState.getInstance().addNewMessage(alert);

                Intent intent = new Intent(this, ConversationActivity.class);
                // The jid is the sender's jabber_username with a fixed chat domain appended.
                String jid = detailsJson.getString("jabber_username") + "@chat.messenger.example";

                // In the foreground nothing is shown or stored here, although the alert was
                // already queued in GlobalChatState above.
                if (!mApplication.isInForeground()) {
                    intent.putExtra("jid", jid);
                    intent.putExtra("name", apsJson.getString("uname"));
                    sendChatNotification("Kewe", alert, notification.uid, intent);

                    // isNull is true both for an absent key and for a JSON null, so either case
                    // skips storing.
                    if (!detailsJson.isNull("message")) {
                        try {
                            storeChatMessage(detailsJson.getJSONObject("message"));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        } catch (NullPointerException e) {
            // On a NullPointerException the raw aps and details strings are attached to the crash
            // report before the exception is logged, so the report carries the payload that caused
            // it.
            Crashlytics.setString("aps", data.getString("aps"));
            Crashlytics.setString("details", data.getString("details"));
            LogUtils.logException(e);
        }
    }

    /**
     * Builds and posts the notification for a non-chat push. It counts notifications per type and
     * shows that count, and loads the sender's avatar synchronously when a uid is present. A tap
     * opens a profile, a post or the main screen, depending on the type. The method then posts an
     * event and sets refresh flags on the application.
     */
    private void sendNotification(final PushNotification notification) {
        NotificationCompat.Builder notification1 = new NotificationCompat.Builder(this)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(Utils.unescapeText(notification.alert))
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(getResources().getColor(R.color.notification))
            .setAutoCancel(true);

        GlobalNotificationsState notificationsState = GlobalNotificationsState.getInstance();
        // Counts are keyed by the type's aid, not by the payload aid. For example, two pushes of
        // the same type show 2 until clearNotifications is called for that aid.
        int analyticsId = notification.type.getAid();
        notificationsState.addNotification(analyticsId);
        notification1.setNumber(notificationsState.getNotificationsCount(analyticsId));

        if (!TextUtils.isEmpty(notification.uid)) {
            String avatarUrl = User.getAvatarUrl(notification.uid);
            try {
                // Picasso's get loads the image synchronously and blocks this thread; a failed
                // load only leaves out the large icon.
                Bitmap bmp = Picasso.with(this).load(avatarUrl).get();
                notification1.setLargeIcon(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent statActivity;
        switch (notification.type) {
            case FOLLOW:
            case FOLLOW_REQUEST:
                statActivity = new Intent(this, UserProfileActivity.class);
                statActivity.putExtra("user_id", notification.uid);
                statActivity.putExtra("username", notification.username);
                break;
            case COMMENT:
            case LIKE:
            case REKE:
            case MENTION:
            case NEW_POST:
                statActivity = new Intent(this, PostActivity.class);
                statActivity.putExtra("activity_id", notification.activityId);
                statActivity.putExtra("notification_type", analyticsId);
                break;
            default:
                statActivity = new Intent(this, MainActivity.class);
        }

        Intent parentActivity = new Intent(this, MainActivity.class);
        // These notification types open the activity tab
        switch (notification.type.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                parentActivity.putExtra("tab", MainFragment.Section.ACTIVITY.ordinal());
                break;
        }
        parentActivity.putExtra("splash", false);

        // MainActivity sits beneath the target activity, so Back from the target returns to it.
        // The request code is the type's aid, so each type keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT gives it the extras of the newest notification of that type.
        PendingIntent pIntent = TaskStackBuilder.create(this)
            .addNextIntent(parentActivity)
            .addNextIntent(statActivity)
            .getPendingIntent(analyticsId, PendingIntent.FLAG_UPDATE_CURRENT);
        notification1.setContentIntent(pIntent);
        // On Android 8 and later the notification appears only if a channel with this ID has been
        // created.
        notification1.setChannelId("activity");

        // The notification ID is the type's aid, so a new push of the same type replaces the
        // earlier one while the displayed count keeps rising.
        mNotificationManager.notify(notification.type.getAid(), notification1.build());
        // Post the event on the main thread
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEventBus.post(new NotificationReceivedEvent(notification));
            }
        });

        Log.d("GCM", "notification:" + notification.type);
        // FOLLOW sets the profile refresh flag. Every type except NEW_POST and MESSAGE also sets
        // the activity refresh flag, so FOLLOW sets both.
        if (notification.type == PushNotification.Type.FOLLOW) {
            Log.d("GCM", "notification: refresh profile");
            ((KeweApplication) getApplication()).setRefreshProfileFlag();
        }

        if (notification.type != PushNotification.Type.NEW_POST
            && notification.type != PushNotification.Type.MESSAGE) {
            Log.d("GCM", "notification: refresh activity");
            ((KeweApplication) getApplication()).setRefreshActivityFlag();
        }
    }

    /**
     * Shows one combined chat notification that lists every message queued in GlobalChatState. All
     * chat notifications share request code 0, so with FLAG_UPDATE_CURRENT their one PendingIntent
     * takes the extras of the latest intent, and a tap opens the most recent conversation.
     */
    private void sendChatNotification(String title, String text, String uid, Intent intent) {
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        List<String> newMessages = GlobalChatState.getInstance().getNewMessages();
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The expanded text is every queued message joined by newlines, and the number shown is
        // their count; for example, three queued alerts show 3.
        bigTextStyle.bigText(StringUtils.join(newMessages, "\n"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title)
                .setStyle(bigTextStyle)
                .setContentText(text)
                .setAutoCancel(true)
                .setNumber(newMessages.size())
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getResources().getColor(R.color.notification))
                .setLights(Color.GREEN, 300, 1000);

        if (!TextUtils.isEmpty(uid)) {
            String avatarUrl = User.getAvatarUrl(uid);
            try {
                Bitmap bmp = Picasso.with(this).load(avatarUrl).get();
                builder.setLargeIcon(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Sound plays unless the chat_sound preference is false; a missing preference counts as
        // true.
        if (mAuthHelper.getBooleanPreference("chat_sound", true)) {
            Uri sound = Uri.parse("android.resource://"
                    + getApplicationContext().getPackageName() + "/2131689495");
            builder.setSound(sound);
        }

        builder.setContentIntent(pIntent);
        builder.setChannelId("chat");

        // Uses the MESSAGE type's aid as the ID, so each chat push replaces the previous chat
        // notification.
        mNotificationManager.notify(PushNotification.Type.MESSAGE.getAid(), builder.build());
    }

    /**
     * Saves a chat message from the payload unless one with the same packet ID is already stored.
     * A payload without id is ignored, while body and from are required and throw JSONException
     * when missing. A linked story or attachment row is created if it does not exist, before the
     * message itself is written.
     */
    private void storeChatMessage(JSONObject json) throws JSONException, SQLException {
        if (!json.has("id")) return;
        Log.d("GCM", json.toString(2));
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.packetId = json.getString("id");
        chatMessage.body = Utils.unescapeText(json.getString("body"));
        chatMessage.participant = json.getString("from");

        if (json.has("timestamp")) {
            // timestamp is read as epoch milliseconds; without it, the time the message is
            // received is used.
            chatMessage.timestamp = new Date(json.getLong("timestamp"));
        } else {
            chatMessage.timestamp = new Date();
        }
        
        if (json.has("attachment_type")) {
            String type = json.getString("attachment_type");
            // A story link gets a Story row whose id is set only when attachment_id is present.
            // Any other attachment type needs attachment_id before an Attachment is created at
            // all.
            if (type.equals("story")) {
                Story story = new Story();
                chatMessage.story = story;

                if (json.has("attachment_id")) {
                    story.id = json.getString("attachment_id");
                }

                mDatabaseHelper.getStoryDao().createIfNotExists(story);
            } else if (json.has("attachment_id")) {
                Attachment attachment = new Attachment();
                chatMessage.attachment = attachment;
                attachment.id = json.getString("attachment_id");
                attachment.type = type;

                mDatabaseHelper.getAttachmentDao().createIfNotExists(attachment);
            }
        }

        if (json.has("sticker_id")) {
            chatMessage.stickerId = json.getInt("sticker_id");
            // sticker_pack_id is required whenever sticker_id is present; otherwise JSONException
            // is thrown.
            chatMessage.stickerPackId = json.getInt("sticker_pack_id");
        }

        Dao<ChatMessage, String> chatMessageDao = mDatabaseHelper.getChatMessageDao();
        // Duplicates are detected by packetId: a row is created only if no stored message has that
        // ID, so a redelivered push adds nothing.
        List<ChatMessage> q = chatMessageDao.queryForEq("packetId", chatMessage.packetId);
        if (q.size() == 0) {
            chatMessageDao.create(chatMessage);
            Log.d("GCM", "create message " + chatMessage.packetId);
        } else {
            Log.d("GCM", "duplicate message " + chatMessage.packetId);
        }
    }

    /**
     * Returns null both when no contact has this jid and when the query throws a SQLException,
     * which is printed.
     */
    private ChatContact getContactByJid(String jid) {
        ChatContact contact = null;
        try {
            contact = mDatabaseHelper.getChatContactDao().queryForId(jid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Posted on the bus after each non-chat notification. As a non-static inner class, each event
     * also holds a reference to the service.
     */
    public class NotificationReceivedEvent {

        public PushNotification notification;

        public NotificationReceivedEvent(PushNotification notification) {
            this.notification = notification;
        }
    }
}
