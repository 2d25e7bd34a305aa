/*
 * Shows one chat thread with the contact named by the jid argument and sends text, stickers,
 * camera photos, gallery photos and drawings to that contact. On each resume it reloads stored
 * messages from the ORMLite database into mData, the list that ConversationAdapter renders, and on
 * each start it binds to ChatService to get the KeweChatManager. Incoming messages, the contact's
 * typing state and sent messages are then appended to mData or removed from it. Every send goes
 * through sendMessage(), which picks one source, uploads any file through the API first, and then
 * hands a ChatMessage to the chat manager. A send made before the service is bound sets
 * mMessagePending, and onServiceConnected retries it. The attachment bar, the keyboard height
 * observer and the permission callbacks decide which panel (keyboard, camera, gallery or stickers)
 * shows below the input.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.AttachmentPhotoActivity;
import com.garverex.kewe.activity.DrawingActivity;
import com.garverex.kewe.activity.DrawingViewerActivity;
import com.garverex.kewe.activity.GalleryPhotosActivity;
import com.garverex.kewe.activity.StickerStoreActivity;
import com.garverex.kewe.activity.StoryPlaybackActivity;
import com.garverex.kewe.adapter.ConversationAdapter;
import com.garverex.kewe.adapter.GalleryPhotosAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatComposingState;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.chat.GlobalChatState;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.chat.chatstates.ChatState;
import com.garverex.kewe.data.entity.Attachment;
import com.garverex.kewe.data.entity.ChatContact;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.data.entity.EmojiItem;
import com.garverex.kewe.data.entity.GalleryPhoto;
import com.garverex.kewe.data.entity.Sticker;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.ConversationItemAnimator;
import com.garverex.kewe.other.StrokeCircleTransform;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.BitmapUtils;
import com.garverex.kewe.util.CameraUtils;
import com.garverex.kewe.util.LogUtils;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.util.keyboardheight.KeyboardHeightObserver;
import com.garverex.kewe.util.keyboardheight.KeyboardHeightProvider;
import com.garverex.kewe.view.ChatAttachmentBar;
import com.garverex.kewe.view.ChatCameraView;
import com.garverex.kewe.view.ChatConnectionStateView;
import com.garverex.kewe.view.ChatGalleryView;
import com.garverex.kewe.view.StickersView;
import com.garverex.kewe.view.story.BackEventEditText;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.packet.RosterPacket;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Implements BackPressable so that the back key first returns from an open attachment panel to the
 * text tab. It implements KeyboardHeightObserver so that it hears when the soft keyboard opens or
 * closes.
 */
public class ConversationFragment extends BaseFragment implements BackPressable, KeyboardHeightObserver {

    /**
     * Argument keys read in onCreate(). The jid picks which stored messages, presence events and
     * chat state belong to this screen. The name is the toolbar title and fills the accept and
     * reject dialog texts.
     */
    public static final String ARG_JID = "jid";
    public static final String ARG_NAME = "name";

    private static final String TRACKING_NAME = "Conversation";

    /**
     * Request codes for startActivityForResult, handled in onActivityResult(). The gallery result
     * carries an array of photo ids, and the drawing result carries the paths of a strokes file
     * and a bitmap file.
     */
    private static final int REQUEST_CODE_GALLERY = 10;
    private static final int REQUEST_CODE_DRAWING = 40;

    /**
     * Target width in pixels for uploaded camera photos, and the decode bound for both camera and
     * gallery photos.
     */
    private static final int BITMAP_SIZE = 1024;

    /**
     * Request codes for runtime permissions, routed in onRequestPermissionsResult(). There each
     * one re-runs the action that asked once every permission in its request is granted.
     */
    private static final int REQUEST_CODE_PERMISSION_GALLERY = 20;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 30;
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 40;

    /**
     * Milliseconds to wait before an attachment panel appears while the keyboard is open, so the
     * keyboard can close first.
     */
    private static final int KEYBOARD_HIDE_DELAY = 200;
    /**
     * Quiet time after the last edit before the paused chat state is sent; the text watcher
     * restarts this wait on each change.
     */
    private static final int TEXT_WATCHER_PAUSED_DELAY = 2000;

    private String mJid;
    private String mName;

    /**
     * Shared by reference with the adapter, so each add or remove here must be followed by the
     * matching notify call. Besides real messages it can hold ChatComposingState rows that show
     * the contact's typing indicator.
     */
    private List<ChatMessage> mData = new ArrayList<>();
    private ConversationAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created once per retained instance in onCreate() and released in onDestroy(). The two ints
     * are the sample ids that SoundPool.load returned.
     */
    private SoundPool mSoundPool;
    private int mOutcomingSound;
    private int mIncomingSound;

    /**
     * Records which conversation is open from onStart() until onStop() calls closeConversation().
     */
    private KeweApplication mApplication;
    /**
     * Set in onServiceConnected and cleared in onStop or onServiceDisconnected, so null means the
     * chat service is not bound. Callers check it before talking to the chat, except inside
     * setChatState() and sendReadMessage(String, String), which expect it to be set.
     */
    private KeweChatManager mChatManager;

    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.connection_state)
    ChatConnectionStateView mConnectionState;
    @BindView(R.id.message_send)
    Button mSendButton;
    @BindView(R.id.message_text)
    BackEventEditText mMessageText;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.chat_request)
    View mChatRequest;
    @BindView(R.id.chat_request_accept)
    Button mAcceptButton;
    @BindView(R.id.chat_request_reject)
    Button mRejectButton;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.sending_attachment)
    TextView mSendingAttachment;

    /**
     * Registered in onStart() and unregistered in onStop(), so presence events reach this fragment
     * only while it is started.
     */
    @Inject
    Bus mEventBus;
    @Inject
    DatabaseHelper mDatabaseHelper;
    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    AuthHelper mAuthHelper;
    @Inject
    Picasso mPicasso;

    /**
     * A new connection is built on each onStart() and released in onStop(); unbindService needs
     * this same instance.
     */
    private ServiceConnection mServiceConnection;
    /**
     * Set when sendMessage() runs before the service is bound. onServiceConnected then calls
     * sendMessage() again, which re-reads the input text and the pending photo and drawing fields,
     * so only what those fields still hold gets sent.
     */
    private boolean mMessagePending;

    /**
     * Computed by RefreshChatRequestVisibilityTask and set false after an accept. It is kept in a
     * field so the banner state survives view rebuilds on rotation.
     */
    private boolean mChatRequestVisible;
    /**
     * Gates the debounced refresh: notifyDataSetChanged() schedules mNotifyRunnable only while
     * this is true, and the runnable clears it.
     */
    private boolean mNotifyDataSetChanged;

    @BindView(R.id.attachment_bar)
    ChatAttachmentBar mAttachmentBar;

    @BindView(R.id.gallery)
    ChatGalleryView mGalleryView;

    @BindView(R.id.camera)
    ChatCameraView mCameraView;

    /**
     * Set by the camera callback and cleared only when its upload succeeds. After a failed upload
     * it stays set, so the next send picks the same photo again.
     */
    private File mCameraPhoto;
    /**
     * The current photo selection, from the inline gallery or from the gallery activity result.
     * Its size drives the send button label.
     */
    private List<GalleryPhoto> mGalleryPhotos = new ArrayList<>();

    @BindView(R.id.stickers)
    StickersView mStickersView;
    /**
     * Reset in onViewCreated() because each rebuilt StickersView is new. The sticker listener is
     * then installed the first time the sticker panel opens.
     */
    private boolean mStickersInitialized;

    /**
     * Both handlers use the looper of the thread that built the fragment. One restarts the paused
     * timer, and the other debounces list refreshes.
     */
    private Handler mTextWatcherHandler = new Handler();
    private Handler mNotifyHandler = new Handler();

    /**
     * The last chat state this fragment sent, read so that clearing the text sends paused only
     * right after composing.
     */
    private ChatState mChatState;
    /**
     * Filled by the profile request from onCreate(). It stays null until that returns, and tapping
     * the avatar does nothing before then.
     */
    private User mUser;

    /**
     * Read by the show*View methods when they post their delayed runnable. updateAttachmentView()
     * sets it for the length of one call and then resets it to 0.
     */
    private int mAttachmentDelay;

    @Override
    protected void inject() {
        // Fills the @Inject fields (bus, database helper, API, auth helper, Picasso) from the app
        // component.
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so onCreate() runs once per conversation. mData,
        // the adapter and the sound pool survive rotation, while views and the keyboard provider
        // are rebuilt in onViewCreated().
        setRetainInstance(true);

        // Parameter handling
        Bundle arguments = getArguments();
        // A missing argument bundle throws here, so callers must always pass ARG_JID and ARG_NAME.
        mJid = arguments.getString(ARG_JID);
        mName = arguments.getString(ARG_NAME);

        Log.d("ConversationFragment", "onCreate:"+mJid+"|"+mName);

        // The adapter keeps the application context because this retained object outlives the
        // activity that first created it.
        mAdapter = new ConversationAdapter(getActivity().getApplicationContext(), mAuthHelper, mDatabaseHelper, mApi, mData);
        mAdapter.setOnActionListener(new ConversationAdapter.OnActionListener() {
            @Override
            public void onAttachmentClick(final Attachment attachment) {

                Log.d("ConversationFragment", "onAttachmentClick:"+attachment.type);

                // A drawing can only be replayed from its strokes file. While strokesFile is
                // empty, the user gets a toast instead of the viewer.
                if ("drawing".equals(attachment.type)) {
                    if (!TextUtils.isEmpty(attachment.strokesFile)) {
                        Intent intent = new Intent(getActivity(), DrawingViewerActivity.class);
                        intent.putExtra("strokes", attachment.strokesFile);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "Please wait until drawing is downloaded", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // Any non-drawing attachment opens the photo viewer, which gets both the
                    // remote URL and the local path.
                    Intent intent = new Intent(getActivity(), AttachmentPhotoActivity.class);
                    intent.putExtra("url", attachment.attachmentUrl);
                    intent.putExtra("file", attachment.attachmentFile);
                    intent.putExtra("type", attachment.type);
                    startActivity(intent);
                }
            }

            @Override
            public void onAttachmentLongClick(final Attachment attachment) {
                // A one-entry menu, so any pick saves the attachment.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String[] items = { "Save Image" };
                builder.setTitle("Message");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveAttachment(attachment);
                    }
                });
                builder.show();
            }

            @Override
            public void onImageLinkClick(String url) {
                Intent intent = new Intent(getActivity(), AttachmentPhotoActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type", "image");
                startActivity(intent);
            }

            @Override
            public void onLinkClick(String url) {
            }

            @Override
            public void onMessageClick(ChatMessage message) {
                // Tapping any message dismisses the keyboard and drops focus from the input.
                hideKeyboard();
                mMessageText.clearFocus();
            }

            @Override
            public void onMessageLongClick(final ChatMessage message) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String[] items = { "Copy Text" };
                builder.setTitle("Message");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies only the message body as plain text to the system clipboard.
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Message", message.body);
                        clipboard.setPrimaryClip(clip);
                    }
                });
                builder.show();

            }

            @Override
            public void onStoryClick(Story story, View view) {
                startStoryActivity(story, view);
            }
        });

        mApplication = (KeweApplication) getActivity().getApplicationContext();

        // Sound pool setup and the unread reset run once per retained instance, not on each
        // rotation. The unread reset writes the database, so it runs on its own thread.
        initSoundPool();
        resetUnreadCountInBackground();

        // ChatContact derives the username from the jid; the profile API is keyed by that
        // username.
        ChatContact contact = new ChatContact(mJid);
        String jabberUsername = contact.getJabberUsername();

        // Asynchronous lookup whose result only fills mUser for the avatar tap. A failure just
        // prints the error.
        mApi.getJabberUserProfile(jabberUsername, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                mUser = user;
            }

            @Override
            public void failure(RetrofitError error) {
                ThrowableExtension.printStackTrace(error);
            }
        });

        // Keeps the soft keyboard closed when the conversation first opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Starting the service, not only binding it, keeps it running after onStop() unbinds.
        startChatService();
    }

    /**
     * Downloads an attachment's remote URL with OkHttp and writes the bytes to Pictures/Kewe.
     * Without write permission it parks the attachment in mSavingAttachment and asks for
     * permission, and onRequestPermissionsResult() calls back into this method once the first
     * result is granted. The response arrives on an OkHttp worker thread, so only the final toast
     * hops to the UI thread.
     */
    private void saveAttachment(final Attachment attachment) {

        if (!Utils.checkPermission(getContext(), WRITE_EXTERNAL_STORAGE)) {
            mSavingAttachment = attachment;
            requestPermissions(new String[] { WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_PERMISSION_STORAGE);
            return;
        }

        OkHttpClient client = new OkHttpClient();

        String url = attachment.attachmentUrl;

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        // Captured now because the response can arrive after the fragment is detached, and the
        // scan broadcast still needs a context.
        final Context context = getContext().getApplicationContext();
        Call call = client.newCall(request);

        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onResponse(final com.squareup.okhttp.Response response) throws IOException {

                // On a non-2xx status the body is closed and nothing is written; the user sees no
                // message.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }

                File path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);

                File dir = new File(path, "Kewe");

                dir.mkdirs();

                // Hour, minute and second are zero-padded, and a numeric suffix is added when the
                // name is already taken.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String dt = sdf.format(new Date());

                File rawSaveFile = new File(dir, dt+".jpg");

                // createNewFile() returns false when the name exists, so the loop tries
                // <stamp>_1.jpg, <stamp>_2.jpg and so on. For example, two saves in the same
                // second give <stamp>.jpg and <stamp>_1.jpg.
                for (int i = 1; !rawSaveFile.createNewFile(); i++) {
                    rawSaveFile = new File(dir, dt+"_"+i+".jpg");
                }

                // The whole body is read into memory and written at once. The nested finally
                // closes the file stream and then the response body, even when the write throws.
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(rawSaveFile));
                try {
                    bufferedOutputStream.write(response.body().bytes());
                } finally {
                    try {
                        bufferedOutputStream.close();
                    } finally {
                        response.body().close();
                    }
                }

                Log.d("ConversationFragment", "Attachment "+ attachment.id +" stored to file: "+rawSaveFile.toString());

                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(rawSaveFile);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);

                // The file is already saved at this point; a detached fragment only skips the
                // toast.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.chat_image_saved, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void startChatService() {
        // Starts ChatService through an intent built from the current activity.
        final Intent intent = new Intent(getActivity(), ChatService.class);
        getActivity().startService(intent);
    }

    /**
     * Sets the toolbar title and loads the contact's avatar through Picasso with a stroked circle
     * transform. A tap on the avatar opens the profile only once mUser has arrived.
     */
    private void initActionBarView() {
        mToolbar.setTitle(mName);

        ImageView imageView = (ImageView) mToolbar.findViewById(R.id.user_avatar);

        ChatContact contact = new ChatContact(mJid);
        String avatarUrl = contact.getJabberAvatarUrl();

        mPicasso
                .load(avatarUrl)
                .transform(new StrokeCircleTransform(getActivity().getBaseContext()))
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mUser != null) {
                    startUserProfileActivity(mUser);
                }
            }
        });
    }

    /**
     * Otto delivers presence events for every contact. The prefix test keeps events whose sender
     * starts with this jid, which covers both the bare jid and full jids with a resource part.
     */
    @Subscribe
    public void handlePresenceChanged(KeweChatManager.PresenceChangedEvent event) {

        Presence presence = event.presence;
        if(!presence.getFrom().startsWith(mJid)) {
            return;
        }

        updatePresence(presence);
    }

    /**
     * Turns the contact's chat state into typing rows at the end of mData. Composing appends a
     * plain ChatComposingState, and composing_paint appends one with paint set. Any other state
     * removes every ChatComposingState in the list. Each insert scrolls to the new last row so the
     * indicator stays visible.
     */
    private void handleChatStateChanged(ChatState state) {

        if (state == null) {
            return;
        }

        if (state.equals(ChatState.composing)) {
            mData.add(new ChatComposingState());
            mAdapter.notifyItemInserted(mData.size() - 1);
            mLayoutManager.scrollToPosition(mData.size() - 1);
        } else if (state.equals(ChatState.composing_paint)) {
            ChatComposingState composingState = new ChatComposingState();
            composingState.paint = true;
            mData.add(composingState);
            mAdapter.notifyItemInserted(mData.size() - 1);
            mLayoutManager.scrollToPosition(mData.size() - 1);
        } else {
            if (mData.size() > 0) {
                // The loop walks backwards so that a removal never shifts an index it has yet to
                // check. With [m0, C, m1, C] it removes index 3 and then index 1.
                for (int i = mData.size() - 1; i>=0; --i) {
                    if (mData.get(i) instanceof ChatComposingState) {
                        mData.remove(i);
                        mAdapter.notifyItemRemoved(i);
                    }
                }
            }
        }
    }

    /**
     * Shows the green indicator only while the presence is available and hides it for every other
     * presence.
     */
    private void updatePresence(Presence presence) {

        // Roster callbacks can arrive after detachment, and getResources() would throw then.
        if (getActivity() == null) {
            return;
        }

        ImageView imageView = (ImageView) mToolbar.findViewById(R.id.user_indicator);
        if (presence.isAvailable()) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.xml_user_indicator_online));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is rebuilt on every configuration change, while the data and adapter stay in
        // the retained fields.
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initActionBarView();
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Utils.getNavigationBarSize(getContext());

        // Not reversed, so the newest message sits at index size - 1 and scrolling there means
        // scrolling to the bottom.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mList.setLayoutManager(mLayoutManager);

        RecyclerView.ItemAnimator animator = new ConversationItemAnimator();
        // Half-second add and remove animations, so new messages and typing rows visibly slide in
        // and out.
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);

        mList.setItemAnimator(animator);
        mList.setAdapter(mAdapter);

        mMessageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mChatManager == null) {
                    return;
                }

                // Each edit that leaves text sends composing again. Emptying the field sends
                // paused only if composing was the last state sent. The runnable is then
                // rescheduled, so paused also follows 2000 ms after the last edit. For example,
                // typing at 0 ms and 300 ms sends composing twice and paused at 2300 ms.
                if (!TextUtils.isEmpty(s)) {
                    setChatState(ChatState.composing);
                } else {
                    if (mChatState == ChatState.composing) {
                        setChatState(ChatState.paused);
                    }
                }

                mTextWatcherHandler.removeCallbacks(mTextWatcherRunnable);
                mTextWatcherHandler.postDelayed(mTextWatcherRunnable, TEXT_WATCHER_PAUSED_DELAY);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The banner is drawn from the retained flag, so a rebuilt view shows the same state
        // before the refresh task runs again.
        updateChatRequestVisibility();

        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.accept)
                        .setMessage(getString(R.string.accept_alert, mName))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mChatManager == null) {
                                    Toast.makeText(getActivity(), "Chat not available, please try again later", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The thread uses a local copy, so it keeps a manager reference
                                // even if onStop() nulls the field meanwhile.
                                final KeweChatManager chatManager = mChatManager;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The roster add and the subscription accept run on a
                                        // background-priority thread. The banner is hidden at
                                        // once, without waiting for them to finish.
                                        Process.setThreadPriority (Process.THREAD_PRIORITY_BACKGROUND);

                                        chatManager.addToRoster(mJid);
                                        chatManager.acceptSubscriptionRequest(mJid);

                                    }
                                }).start();

                                mChatRequestVisible = false;
                                updateChatRequestVisibility();
                            }
                        })
                        .show();
            }
        });

        mRejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.reject)
                        .setMessage(getString(R.string.reject_alert, mName))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.reject, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mChatManager == null) {
                                    Toast.makeText(getActivity(), "Chat not available, please try again later", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // On a confirmed block, every stored message with this participant
                                // and the contact row are deleted, and the activity closes. A
                                // database error is only logged, and the activity still finishes.
                                mChatManager.blockUser(mJid, new KeweChatManager.BlockUserListener() {
                                    @Override
                                    public void onBlock() {
                                        try {
                                            DeleteBuilder<ChatMessage,String> deleteBuilder = mDatabaseHelper.getChatMessageDao().deleteBuilder();
                                            deleteBuilder.where().eq("participant", mJid);
                                            deleteBuilder.delete();
                                            mDatabaseHelper.getChatContactDao().deleteById(mJid);

                                        } catch (SQLException e) {
                                            LogUtils.logException(e);
                                        }

                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        ThrowableExtension.printStackTrace(exception);
                                        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .show();
            }
        });

        mAttachmentBar.setOnTabSelectedListener(new ChatAttachmentBar.OnTabSelectedListener() {
            @Override
            public void onSelected(ChatAttachmentBar.Tab tab) {

                // The drawing tab tells the contact that a drawing is in progress and opens
                // DrawingActivity for a result. Every other tab just switches the panel below the
                // input.
                if (tab == ChatAttachmentBar.Tab.DRAWING) {
                    if (mChatManager != null) {
                        setChatState(ChatState.composing_paint);
                    }
                    Intent intent = new Intent(getActivity(), DrawingActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_DRAWING);
                } else {
                    updateAttachmentView(true);
                }
            }
        });

        int orientation = getResources().getConfiguration().orientation;
        // The attachment bar is hidden in landscape.
        mAttachmentBar.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE? View.GONE: View.VISIBLE);

        mGalleryView.setOnItemClickListener(new GalleryPhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GalleryPhoto photo) {

                // Replaces the selection with the gallery view's current one on each tap, so the
                // send button count follows every toggle.
                mGalleryPhotos = mGalleryView.getSelected();
                updateSendButton();
            }
        });

        mGalleryView.setOnGalleryClickListener(new ChatGalleryView.OnGalleryClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), GalleryPhotosActivity.class);
                intent.putExtra("multiple", true);
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
            }
        });

        mCameraView.setPictureCallback(new ChatCameraView.PictureCallback() {
            @Override
            public void onPictureTaken(File file) {
                // A captured photo is sent at once. When the save_original_photos preference is
                // on, it is first copied to the device gallery. The bar then returns to the text
                // tab, which hides the camera.
                mCameraPhoto = file;

                if (mAuthHelper.getBooleanPreference("save_original_photos", false)) {
                    CameraUtils.savePhotoToGallery(getContext(), file.getPath());
                }

                sendMessage();

                mAttachmentBar.setSelected(ChatAttachmentBar.Tab.TEXT);
                updateAttachmentView(false);
            }
        });

        mStickersInitialized = false;
        // The sticker panel takes half the screen height minus the conversation bar. For example,
        // a 1920 px screen with a 144 px bar gives 816 px.
        mStickersView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 2 - getResources().getDimensionPixelSize(R.dimen.conversation_bar_height);

        // Built for the current activity, which changes on rotation while this instance is kept.
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());

        // Deferred with post() so start() runs once this view is attached to a window.
        view.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
    }

    /**
     * Shows the panel that matches the selected tab and hides the other panels and the keyboard.
     * While the keyboard is open, the show methods wait KEYBOARD_HIDE_DELAY ms. They read
     * mAttachmentDelay when they post, so resetting it at the end does not cut their wait short.
     */
    private void updateAttachmentView(boolean showKeyboard) {

        mAttachmentDelay = mKeyboardVisible? KEYBOARD_HIDE_DELAY: 0;

        ChatAttachmentBar.Tab selected = mAttachmentBar.getSelected();

        switch (selected) {
            case CAMERA:
                hideStickersView();
                hideKeyboard();
                hideGalleryView();
                showCameraView();

                break;

            case GALLERY:
                hideStickersView();
                hideKeyboard();
                hideCameraView();
                showGalleryView();

                break;

            case STICKER:
                hideGalleryView();
                hideKeyboard();
                hideCameraView();
                showStickersView();

                break;

            case TEXT:
                hideStickersView();
                hideGalleryView();
                hideCameraView();
                // Tab taps pass true to open the keyboard. Returns to the text tab made by code
                // pass false, so the keyboard stays as it is.
                if (showKeyboard) {
                    showKeyboard();
                }

                break;
        }

        mAttachmentDelay = 0;
    }

    private void updateSendButton() {
        // With a selection the label is the plural send_image for its count, so 3 photos use the
        // "other" form with 3. Without one it is the plain send string.
        mSendButton.setText(mGalleryPhotos.size() > 0 ? getResources().getQuantityString(R.plurals.send_image, mGalleryPhotos.size(), mGalleryPhotos.size()) : getString(R.string.send));
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name and returns 0 when the resource
        // does not exist.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getNavigationBarHeight() {
        int result = 0;
        Resources resources = getResources();

        // Looks up the navigation bar dimension the same way, with 0 when the resource does not
        // exist.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            result = resources.getDimensionPixelSize(id);
        }
        return result;
    }

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the fragment's view for a window token, so it only works between onViewCreated()
        // and onDestroyView().
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void showKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field must hold focus before showSoftInput() can open the keyboard for it.
        mMessageText.requestFocus();
        imm.showSoftInput(mMessageText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void updateChatRequestVisibility() {
        mChatRequest.setVisibility(mChatRequestVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Hides the progress bar each time the fragment starts.
        mProgressBar.setVisibility(View.GONE);

        final Intent intent = new Intent(getActivity(), ChatService.class);

        // The connection callback wires the whole chat session. It registers the listener for this
        // jid, shows the connection state, sends active, installs a connection listener and asks
        // for the roster. It then refreshes the banner, sends a read receipt and retries any
        // pending send.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                Log.d("ConversationFragment", "onServiceConnected");

                // A LocalBinder cast, so the service runs in the same process and hands over its
                // manager object directly.
                ChatService.LocalBinder binder = (ChatService.LocalBinder) service;
                mChatManager = binder.getChatManager();
                mChatManager.addChatListener(mJid, mChatListener);

                mConnectionState.setState(mChatManager.isConnected() ? ChatConnectionStateView.State.CONNECTED : ChatConnectionStateView.State.CONNECTING);

                mChatManager.setChatState(mJid, ChatState.active);

                mChatManager.setConnectionListener(new KeweChatManager.ChatConnectionListener() {
                    @Override
                    public void onConnect() {
                        // The connection listener null-checks the view it updates before setting
                        // the state.
                        if (mConnectionState != null) {
                            mConnectionState.setState(ChatConnectionStateView.State.CONNECTED);
                        }
                    }

                    @Override
                    public void onConnecting() {
                        if (mConnectionState != null) {
                            mConnectionState.setState(ChatConnectionStateView.State.CONNECTING);
                        }
                    }

                    @Override
                    public void onDisconnect() {
                        if (mConnectionState != null) {
                            mConnectionState.setState(ChatConnectionStateView.State.DISCONNECTED);
                        }
                    }
                });

                mChatManager.getRoster(new KeweChatManager.RosterCallback() {
                    @Override
                    public void onRosterAvailable(final Roster roster) {

                        if (getActivity() == null) {
                            return;
                        }

                        // Posted to the UI thread because updatePresence() touches views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePresence(roster.getPresence(mJid));
                            }
                        });
                    }
                });

                refreshIsInContacts();

                sendReadMessage();

                Log.d("ConversationFragment", "onServiceConnected message pending? "+mMessagePending);

                // Retries a send that was attempted before binding.
                if (mMessagePending) {
                    sendMessage();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Drops the listener and the manager when the service goes away without an unbind.
                mChatManager.removeChatListener(mJid);
                mChatManager = null;
            }
        };

        getContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // Marks this conversation as the open one in the application object.
        mApplication.setOpenedConversationJid(mJid);

        // Clears the global count of new messages once this conversation starts.
        GlobalChatState.getInstance().clearNewMessages();

        mEventBus.register(this);
    }

    /**
     * Receives live events for this jid while the service is bound. New messages replace a
     * trailing typing row and are appended, and state changes update the typing rows. Delivery
     * updates change rows in place and schedule a debounced refresh.
     */
    private KeweChatManager.ChatListener mChatListener = new KeweChatManager.ChatListener() {
        @Override
        public void onMessage(ChatMessage message) {

            // Messages with an empty body are not shown here.
            if (!TextUtils.isEmpty(message.body)) {

                Log.d("ConversationFragment", "onMessage:" + message.getMessageBody());

                // Only a typing row in the last position is removed before the message is
                // appended.
                int currentPosition = mData.size() - 1;
                if (currentPosition >= 0 && mData.get(currentPosition) instanceof ChatComposingState) {
                    mData.remove(currentPosition);
                    mAdapter.notifyItemRemoved(currentPosition);
                }

                mData.add(message);
                mLayoutManager.scrollToPosition(mData.size() - 1);
                mAdapter.notifyItemInserted(mData.size() - 1);
                // Besides inserting the new last row, the adapter also rebinds the row just before
                // it.
                mAdapter.notifyItemChanged(mData.size() - 2);

                playIncomingSound();

                try {
                    // The row is written back and the unread counter reset, and a read receipt
                    // goes out at once, because the message arrived while this conversation is on
                    // screen.
                    mDatabaseHelper.getDao(ChatMessage.class).update(message);
                    resetUnreadCountInBackground();
                    sendReadMessage(message.packetId, message.participant);
                } catch (SQLException e) {
                    LogUtils.logException(e);
                }
            }
        }

        @Override
        public void onChatStateChanged(ChatState state) {
            Log.d("ConversationFragment", "onStateChanged " + mJid + " -> " + state);

            handleChatStateChanged(state);
        }

        @Override
        public void onMessageStateChanged(ChatMessage message) {

            // Finds the shown message with the same packetId and copies its outgoingState. Rows
            // without a packetId are skipped, and the search stops at the first match.
            boolean changed = false;
            for (ChatMessage msg : mData) {
                if (msg.packetId != null) {
                    if (msg.packetId.equals(message.packetId)) {
                        msg.outgoingState = message.outgoingState;
                        changed = true;
                        break;
                    }
                }
            }

            Log.d("ConverstaionFragment", "onMessageStateChanged changed? " + changed);

            if (changed) {
                // Many delivery updates within 500 ms end in one full refresh instead of one per
                // update.
                mNotifyDataSetChanged = true;
                notifyDataSetChanged();
            }
        }
    };

    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * Runs on every onResume(). It queries this jid's messages in ascending timestamp order on a
     * background thread and then replaces mData on the UI thread. An SQL error returns an empty
     * list, which then empties the shown list. The current chat state is applied again afterwards,
     * so a typing row survives the reload.
     */
    private void loadMessagesHistory() {
        new AsyncTask<Void, Void, List<ChatMessage>>() {
            @Override
            protected List<ChatMessage> doInBackground(Void... params) {
                List<ChatMessage> messages = new ArrayList<>();

                try {
                    Dao<ChatMessage, String> dao = mDatabaseHelper.getDao(ChatMessage.class);
                    QueryBuilder<ChatMessage, String> queryBuilder = dao.queryBuilder();
                    queryBuilder.orderBy("timestamp", true);
                    Where<ChatMessage, String> where = queryBuilder.where();
                    where.eq("participant", mJid);
                    messages = queryBuilder.query();
                } catch (SQLException e) {
                    LogUtils.logException(e);
                }

                return messages;
            }

            @Override
            protected void onPostExecute(List<ChatMessage> messages) {

                if (getActivity() == null) {
                    return;
                }

                for (ChatMessage msg : messages) {
                    Log.d("ConversationFragment", "msg:"+msg.packetId+"|"+msg.getMessageBody()+"|"+msg.hasStory());
                }

                // Clearing and refilling keeps the same list instance the adapter holds.
                mData.clear();
                mData.addAll(messages);
                mAdapter.notifyDataSetChanged();

                if (mChatManager != null) {
                    ChatState state = mChatManager.getChatState(mJid);
                    handleChatStateChanged(state);
                }

                // Jumps to the newest message without animation.
                mList.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        }.execute();
    }

    private void scrollBottom() {

        // Logs the target index and jumps there at once; the attachment panels call this after
        // they open.
        Log.d("ConversionFragment", "scrollBottom:"+(mAdapter.getItemCount() - 1));

        mList.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void smoothScrollBottom() {
        // Animated version that does nothing when the list view is not bound.
        if (mList != null) {
            mList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void refreshIsInContacts() {
        // Recomputes in the background whether the accept/reject banner should show.
        new RefreshChatRequestVisibilityTask().execute();
    }

    @Override
    public void onStop() {
        Log.d("ConversationFragment", "onStop");

        // The listener is removed and the manager dropped before unbinding, so no message or state
        // callback reaches the stopped fragment.
        if (mChatManager != null) {
            mChatManager.removeChatListener(mJid);
            mChatManager = null;
        }

        // Uses the connection built in the matching onStart(); it is nulled so the next start
        // builds a fresh one.
        getContext().unbindService(mServiceConnection);
        mServiceConnection = null;

        mApplication.closeConversation();

        mEventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Closes the provider tied to the old activity; onViewCreated() builds a new one for the
        // next view.
        mKeyboardHeightProvider.close();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Released only when the retained fragment is really destroyed, not on rotation.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }

        super.onDestroy();
    }

    /**
     * Sends exactly one source per call, in this order: drawing, then camera photo, then gallery
     * selection, then typed text. The text is sent only when no attachment is pending, so with a
     * pending camera photo and typed "hi" the photo goes and "hi" stays in the field. Afterwards
     * the gallery panel, if open, returns to the text tab.
     */
    @OnClick(R.id.message_send)
    void sendMessage() {

        Log.d("ConversationFragment", "sendMessage");

        String text = mMessageText.getText().toString();
        // Nothing to send when the text is empty and no photo or drawing is waiting.
        if (StringUtils.isEmpty(text) && mGalleryPhotos.isEmpty() && mCameraPhoto == null && mDrawingStrokesFile == null) {

            Log.d("ConversationFragment", "sendMessage -> empty");

            return;
        }

        // Before binding, the send is only flagged; onServiceConnected calls this again.
        if (mChatManager == null) {
            mMessagePending = true;

            Log.d("ConversationFragment", "sendMessage -> message pending");

            return;
        }

        // Counts a network that is still connecting as connected.
        if (!isConnected()) {

            Log.d("ConversationFragment", "sendMessage -> not connected");

            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
            return;
        }

        final ChatMessage message = new ChatMessage();
        message.participant = mJid;
        message.outgoing = true;

        // Sends active, which clears the composing state the contact sees.
        setChatState(ChatState.active);

        if (mDrawingStrokesFile != null) {

            sendDrawing(mDrawingStrokesFile, mDrawingBitmapFile, message);

        } else if (mCameraPhoto != null) {

            sendAttachment(mCameraPhoto, message);
        } else if (mGalleryPhotos.size() > 0) {

            // The uploader gets its own copy because it removes photos as each one finishes, while
            // the field is cleared at once for the next selection.
            sendAttachments(new ArrayList<>(mGalleryPhotos), message);

            mGalleryPhotos.clear();
            mGalleryView.clearSelection();
            updateSendButton();
        } else {

            message.body = text;
            // The field is cleared before the send; onError() puts the text back.
            mMessageText.getText().clear();

            sendMessage(message);
        }

        mMessagePending = false;

        if (mAttachmentBar.getSelected() == ChatAttachmentBar.Tab.GALLERY) {
            mAttachmentBar.setSelected(ChatAttachmentBar.Tab.TEXT);
            updateAttachmentView(false);
        }
    }

    private File getAttachmentsDir() {
        // A subfolder of the app cache, created on first use.
        File file = new File(getActivity().getCacheDir() + "/attachments");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Uploads one camera photo. It decodes the file sampled near BITMAP_SIZE, scales it to 1024 px
     * wide, and crops the middle band to the on-screen camera's aspect ratio. It then rotates the
     * result by the EXIF angle and writes a temporary JPEG in the attachments folder. After a
     * successful upload the temporary file is renamed after the attachment id and the chat message
     * is sent.
     */
    private void sendAttachment(final File file, final ChatMessage message) {

        mSendingAttachment.setText(getResources().getQuantityString(R.plurals.sending_attachment, 1, 1));
        mSendingAttachment.setVisibility(View.VISIBLE);

        final ChatContact contact = new ChatContact(message.participant);

        try {
            Bitmap originalBitmap = BitmapUtils.decodeSampledBitmapFromFile(file, BITMAP_SIZE, BITMAP_SIZE);
            // Width divided by height; a 3:4 portrait photo gives 0.75.
            float scaleRatio = (float)originalBitmap.getWidth() / (float)originalBitmap.getHeight();
            Log.d("ConversationFragment", "originalBitmap:"+originalBitmap.getWidth()+"x"+originalBitmap.getHeight()+"("+scaleRatio+")");

            // Height that keeps the aspect at 1024 px wide; for 0.75 that is (int)(1024 / 0.75) =
            // 1365.
            int imageHeight = (int)((float)BITMAP_SIZE / scaleRatio);
            Bitmap bitmap = resizeBitmap(originalBitmap, BITMAP_SIZE, imageHeight);

            originalBitmap.recycle();

            // crop bitmap to the camera view's aspect ratio
            float realScaleRatio = (float)getResources().getDisplayMetrics().widthPixels / (float)getResources().getDimensionPixelSize(R.dimen.chat_camera_height);
            // A 1080 px wide screen with an 810 px camera view gives a ratio of 1.333, so the crop
            // height is (int)(1024 / 1.333) = 768.
            int croppedBitmapHeight = (int)((float)BITMAP_SIZE / realScaleRatio);

            // Offset that centres the crop band; with 1365 and 768 it is (1365 - 768) / 2 = 298.
            int y = (imageHeight - croppedBitmapHeight) / 2;

            Log.d("ConversationFragment", "scaledBitmap:"+BITMAP_SIZE+"x"+imageHeight+"("+scaleRatio+"|croppedBitmap:"+BITMAP_SIZE+"x"+croppedBitmapHeight+"("+realScaleRatio+",offset:"+y+")");

            Bitmap croppedBitmap;

            // A negative offset means the scaled image is already shorter than the band, so it is
            // used without cropping.
            if (y >= 0) {
                croppedBitmap = Bitmap.createBitmap(bitmap, 0, y, BITMAP_SIZE, croppedBitmapHeight);
                bitmap.recycle();
            } else {
                croppedBitmap = bitmap;
            }

            int rotation = BitmapUtils.getRotationFromExif(getContext(), Uri.fromFile(file));

            Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(croppedBitmap, rotation);
            // rotateBitmap may return the same object when no rotation is needed, so only a new
            // object lets the old one be recycled.
            if (rotatedBitmap != croppedBitmap) {
                croppedBitmap.recycle();
            }

            final File attachmentsDir = getAttachmentsDir();

            // createTempFile adds a unique part to the name, so repeated sends of the same capture
            // do not collide.
            final File croppedFile = File.createTempFile("attachment_" + file.getName(), ".jpg", attachmentsDir);
            BitmapUtils.saveBitmapToFile(rotatedBitmap, croppedFile);
            rotatedBitmap.recycle();

            TypedFile photoFile = new TypedFile("image/jpeg", croppedFile);

            mApi.postAttachment(contact.getJabberUsername(), photoFile, new Callback<Attachment>() {
                @Override
                public void success(Attachment attachment, retrofit.client.Response response) {
                    // The original capture is deleted on success; the rotated copy is kept as the
                    // local attachment file.
                    file.delete();

                    final File attachmentFile = new File(attachmentsDir, "attachment_" + attachment.id + ".jpg");
                    // Renames the temporary file to attachment_<id>.jpg. If the rename fails, the
                    // temporary path is stored instead, so attachmentFile always names a file that
                    // exists.
                    attachment.attachmentFile = (!croppedFile.renameTo(attachmentFile) ? croppedFile : attachmentFile).getAbsolutePath();
                    attachment.type = "image";

                    String username = mAuthHelper.getUserData("username");
                    message.setAttachment(attachment, username);
                    sendMessage(message);

                    mCameraPhoto = null;

                    mSendingAttachment.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the temporary file and mCameraPhoto are kept, and only the label
                    // is hidden.
                    if (getActivity() == null) {
                        return;
                    }

                    Toast.makeText(getActivity(), "Failed to upload the attachment", Toast.LENGTH_SHORT).show();

                    mSendingAttachment.setVisibility(View.GONE);
                }
            });
        } catch (IOException e) {
            LogUtils.logException(e);
            Toast.makeText(getActivity(), "Failed to upload the attachment", Toast.LENGTH_SHORT).show();
            mSendingAttachment.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the source into a new width by height ARGB bitmap, scaled about the centre so it fills
     * the target exactly. Each axis scales on its own, so the aspect ratio is kept only when the
     * caller passes a proportional height. For example, 768x1024 into 1024x1365 scales both axes
     * by about 1.333.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        float originalWidth = bitmap.getWidth(), originalHeight = bitmap.getHeight();

        float scaleX = width / originalWidth;
        float scaleY = height / originalHeight;

        Matrix transformation = new Matrix();
        transformation.setScale(scaleX, scaleY, width/2.0f, height/2.0f);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        Canvas canvas = new Canvas(background);
        canvas.setMatrix(transformation);
        // Centres the source before the matrix scales it; bitmap.getWidth()/2 is integer division,
        // so odd sizes shift the image by half a pixel.
        canvas.drawBitmap(bitmap, width/2.0f-bitmap.getWidth()/2, height/2.0f-bitmap.getHeight()/2, paint);

        return background;
    }

    /**
     * Uploads a drawing as one "drawing" request carrying both the rendered image and the strokes
     * file. On success it renames the files to attachment_<id>.json and attachment_<id>.jpg,
     * falling back to the old paths when a rename fails, and sends the message. The drawing fields
     * are cleared only on success, so after a failure the next send tries the same drawing again.
     */
    private void sendDrawing(final File strokes, final File bitmap, final ChatMessage message) {

        Log.d("ConversationFragment", "sendDrawing");

        mSendingAttachment.setText(getResources().getQuantityString(R.plurals.sending_attachment, 1, 1));
        mSendingAttachment.setVisibility(View.VISIBLE);

        final ChatContact contact = new ChatContact(message.participant);

        TypedFile photoFile = new TypedFile("image/jpeg", bitmap);
        TypedFile strokesFile = new TypedFile("application/octet-stream", strokes);

        mApi.postAttachment(contact.getJabberUsername(), "drawing", photoFile, strokesFile, new Callback<Attachment>() {
            @Override
            public void success(Attachment attachment, retrofit.client.Response response) {
                final File attachmentsDir = getAttachmentsDir();

                final File strokesAttachment = new File(attachmentsDir, "attachment_" + attachment.id + ".json");
                attachment.strokesFile = (!strokes.renameTo(strokesAttachment) ? strokes : strokesAttachment).getAbsolutePath();

                final File bitmapAttachment = new File(attachmentsDir, "attachment_" + attachment.id + ".jpg");
                attachment.attachmentFile = (!bitmap.renameTo(bitmapAttachment) ? bitmap : bitmapAttachment).getAbsolutePath();

                attachment.type = "drawing";

                String username = mAuthHelper.getUserData("username");
                message.setDrawing(attachment, username);
                sendMessage(message);

                mDrawingStrokesFile = null;
                mDrawingBitmapFile = null;

                mSendingAttachment.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }

                Toast.makeText(getActivity(), "Failed to upload the attachment", Toast.LENGTH_SHORT).show();

                mSendingAttachment.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uploads gallery photos one at a time. After each success it sends a message for that photo,
     * removes it from the list and calls itself with the rest, so photos go in selection order as
     * separate messages. The same ChatMessage object is reused for each one. The label counts
     * down, for example 3, 2, 1, and the call with an empty list hides it. A failure stops the
     * chain, and the remaining photos are not sent.
     */
    private void sendAttachments(final List<GalleryPhoto> photos, final ChatMessage message) {

        Log.d("ConversationFragment", "sendAttachments:"+photos.size());

        if (photos.isEmpty()) {
            mSendingAttachment.setVisibility(View.GONE);
            return;
        }

        mSendingAttachment.setText(getResources().getQuantityString(R.plurals.sending_attachment, photos.size(), photos.size()));
        mSendingAttachment.setVisibility(View.VISIBLE);

        try {
            final ChatContact contact = new ChatContact(message.participant);

            Uri uri = photos.get(0).getUri();

            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromUri(getActivity().getContentResolver(), uri, BITMAP_SIZE, BITMAP_SIZE);

            int rotation = BitmapUtils.getRotationFromExif(getContext(), uri);

            // Recycles the decoded bitmap only when rotation produced a new one, the same rule as
            // in sendAttachment().
            Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, rotation);
            if (rotated != bitmap) {
                bitmap.recycle();
            }

            File path = getActivity().getCacheDir();
            final File file = File.createTempFile("photo_" + photos.get(0).id, "jpg", path);
            BitmapUtils.saveBitmapToFile(rotated, file);
            rotated.recycle();

            TypedFile photoFile = new TypedFile("image/jpeg", file);

            mApi.postAttachment(contact.getJabberUsername(), photoFile, new Callback<Attachment>() {
                @Override
                public void success(Attachment attachment, retrofit.client.Response response) {
                    file.delete();

                    attachment.type = "image";

                    String username = mAuthHelper.getUserData("username");

                    message.setAttachment(attachment, username);
                    sendMessage(message);

                    photos.remove(0);

                    ConversationFragment.this.sendAttachments(photos, message);
                }

                @Override
                public void failure(RetrofitError error) {
                    // The temporary copy is deleted whether the upload succeeds or fails.
                    file.delete();

                    Toast.makeText(getActivity(), "Failed to upload the attachment", Toast.LENGTH_SHORT).show();

                    mSendingAttachment.setVisibility(View.GONE);
                }
            });
        } catch (IOException e) {
            LogUtils.logException(e);
            Toast.makeText(getActivity(), "Failed to upload the attachment", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the state and forwards it without a null check, so callers must have a bound
     * manager.
     */
    private void setChatState(ChatState state) {
        mChatState = state;
        mChatManager.setChatState(mJid, state);
    }

    /**
     * Hands a built message to the chat manager, refusing while unbound or while the archive is
     * still being fetched. A sent message is appended to mData only in onSend(). If the list is
     * scrolled up, it first scrolls smoothly to the bottom and appends only once scrolling stops,
     * so the insert animates at the visible end. A failed send puts the body back into the input
     * unless the message is a sticker.
     */
    void sendMessage(final ChatMessage message) {
        if (mChatManager == null) {
            Toast.makeText(getActivity(), "Chat not available, please try again later", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mChatManager.isFetchingArchive()) {
            Toast.makeText(getActivity(), "Please wait until messages are synchronized", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("ConversationFragment", "sendMessage:"+message.getMessageBody());

        mChatManager.sendMessage(message, new KeweChatManager.SendMessageListener() {
            @Override
            public void onSend(final ChatMessage sentMessage) {

                if (getActivity() == null) {
                    return;
                }

                Log.d("ConversationFragment", "onSend:"+sentMessage.getMessageBody());

                // Compares the last fully visible row with the last index to tell whether the user
                // is already at the bottom.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() < mData.size() - 1) {
                    mList.smoothScrollToPosition(mData.size() - 1);
                    mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                            Log.d("ConversationFragment", "scroll state: "+newState);

                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                                // The listener removes itself on the first idle state, so each
                                // sent message is appended exactly once.
                                mList.removeOnScrollListener(this);

                                mData.add(sentMessage);
                                mLayoutManager.scrollToPosition(mData.size() - 1);
                                mAdapter.notifyItemInserted(mData.size() - 1);
                                mAdapter.notifyItemChanged(mData.size() - 2);
                            }
                        }
                    });
                } else {
                    mData.add(sentMessage);
                    mLayoutManager.scrollToPosition(mData.size() - 1);
                    mAdapter.notifyItemInserted(mData.size() - 1);
                    mAdapter.notifyItemChanged(mData.size() - 2);
                }

                playOutcomingSound();
            }

            @Override
            public void onError(Exception exception) {

                if (getActivity() == null) {
                    return;
                }

                if (!message.hasSticker()) {
                    mMessageText.setText(message.body);
                    mMessageText.setSelection(message.body.length());
                }

                ThrowableExtension.printStackTrace(exception);
                Toast.makeText(getActivity(), "Message not sent", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stamps lastUsage and saves it, so the sticker moves to the front of the recent list, which
     * is reloaded at once. It then sends a sticker message built from the pack id and sticker id.
     * A database error is only logged, and the sticker is still sent.
     */
    void sendSticker(Sticker sticker) {

        if (!isConnected()) {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Dao<Sticker, String> stickerDao = mDatabaseHelper.getDao(Sticker.class);
            sticker.lastUsage = new Date();
            stickerDao.update(sticker);
            mStickersView.setRecentStickers(getRecentStickers());
        } catch (SQLException e) {
            LogUtils.logException(e);
        }

        final ChatMessage message = new ChatMessage();
        message.participant = mJid;
        message.outgoing = true;

        String username = mAuthHelper.getUserData("username");
        message.setSticker(sticker.stickerPack.id, sticker.id, username);

        sendMessage(message);
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network; true while connected or connecting.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    private void playOutcomingSound() {
        playSound(mOutcomingSound);
    }

    private void playIncomingSound() {
        playSound(mIncomingSound);
    }

    private void initSoundPool() {
        // Up to 5 sounds can play at once on the notification stream. load() returns ids right
        // away while the samples decode in the background.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
        mOutcomingSound = mSoundPool.load(getActivity(), R.raw.outgoing, 1);
        mIncomingSound = mSoundPool.load(getActivity(), R.raw.incoming, 1);
    }

    private void playSound(int soundID) {

        // The chat_sound preference defaults to on. Playback uses 0.3 volume on both channels,
        // priority 0, no loop and normal rate.
        if (!mAuthHelper.getBooleanPreference("chat_sound", true)) {
            return;
        }

        if (mSoundPool != null) {
            mSoundPool.play(soundID, 0.3f, 0.3f, 0, 0, 1);
        }
    }

    /**
     * Sets unreadCount to 0 on this jid's contact row and then posts ChatUnreadCountResetEvent on
     * the UI thread so that subscribers can refresh. It runs off the UI thread through
     * resetUnreadCountInBackground().
     */
    private void resetUnreadCount() {
        try {
            Dao<ChatContact, String> dao = mDatabaseHelper.getDao(ChatContact.class);
            UpdateBuilder<ChatContact, String> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("jid", mJid);
            updateBuilder.updateColumnValue("unreadCount", 0);
            updateBuilder.update();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mEventBus.post(new ChatUnreadCountResetEvent());
                }
            });
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Sends a read receipt only for the newest incoming message, found by descending timestamp.
     * Nothing is sent when there is no incoming message or it has no packetId.
     */
    private void sendReadMessage() {

        try {
            Dao<ChatMessage, String> dao = mDatabaseHelper.getDao(ChatMessage.class);
            QueryBuilder<ChatMessage, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("timestamp", false);
            Where<ChatMessage, String> where = queryBuilder.where();
            where.eq("participant", mJid);
            where.and();
            where.eq("outgoing", false);

            ChatMessage lastIncomingMessage = queryBuilder.queryForFirst();
            if (lastIncomingMessage != null && lastIncomingMessage.packetId != null) {
                sendReadMessage(lastIncomingMessage.packetId, mJid);
            }
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    private void sendReadMessage(String packetId, String participant) {
        // The chat_send_read_receipts preference defaults to on, and when it is off no receipt is
        // sent.
        if (mAuthHelper.getBooleanPreference("chat_send_read_receipts", true)) {
            mChatManager.sendReadMessage(packetId, participant);
        }
    }

    private void resetUnreadCountInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority (Process.THREAD_PRIORITY_BACKGROUND);
                resetUnreadCount();
            }
        }).start();
    }

    /**
     * Opens the sticker panel after the keyboard delay. It installs the sticker listener on first
     * use and then scrolls so the last message stays visible above the panel.
     */
    private void showStickersView() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStickersVisibility(true);
                if (!mStickersInitialized) {
                    initStickers();
                }

                scrollBottom();
            }
        }, mAttachmentDelay);
    }

    private void hideStickersView() {

        updateStickersVisibility(false);
    }

    private void showGalleryView() {

        // Needs both storage permissions. Otherwise it asks for them, and the result handler
        // either calls this again or returns to the text tab.
        if (Utils.checkPermission(getContext(), READ_EXTERNAL_STORAGE) &&
                Utils.checkPermission(getContext(), WRITE_EXTERNAL_STORAGE)) {

            Log.d("ConversationFragment", "delay:"+mAttachmentDelay);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = mGalleryView.getLayoutParams();
                    // The gallery panel is as tall as the screen is wide, which makes it square.
                    params.height = getResources().getDisplayMetrics().widthPixels;
                    mGalleryView.setLayoutParams(params);
                    mGalleryView.show();

                    scrollBottom();
                }
            }, mAttachmentDelay);
        } else {
            requestPermissions(new String[] {
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE
            }, REQUEST_CODE_PERMISSION_GALLERY);
        }
    }

    private void hideGalleryView() {
        // Hiding also clears the inline selection in the view.
        mGalleryView.setVisibility(View.GONE);
        mGalleryView.clearSelection();
    }

    private void showCameraView() {

        // Needs camera and both storage permissions, and requests all three together otherwise.
        if (Utils.checkPermission(getContext(), CAMERA) &&
                Utils.checkPermission(getContext(), WRITE_EXTERNAL_STORAGE) &&
                Utils.checkPermission(getContext(), READ_EXTERNAL_STORAGE)) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCameraView.show();

                    scrollBottom();
                }
            }, mAttachmentDelay);
        } else {
            requestPermissions(new String[] {
                    CAMERA,
                    WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE
            }, REQUEST_CODE_PERMISSION_CAMERA);
        }
    }

    private void hideCameraView() {
        mCameraView.hide();
    }

    /**
     * Holds the attachment to save while the storage permission dialog is open.
     */
    private Attachment mSavingAttachment;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults follows the order the permissions were requested in. For example, a camera
        // request answered [granted, granted, denied] falls back to the text tab. A denied storage
        // request for saving drops the save without a message.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                    saveAttachment(mSavingAttachment);
                    mSavingAttachment = null;
                }
                break;

            case REQUEST_CODE_PERMISSION_GALLERY:
                if (grantResults.length > 1 && grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED) {
                    showGalleryView();
                } else {
                    mAttachmentBar.setSelected(ChatAttachmentBar.Tab.TEXT);
                    updateAttachmentView(false);
                }
                break;

            case REQUEST_CODE_PERMISSION_CAMERA:
                if (grantResults.length > 2 && grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED && grantResults[2] == PERMISSION_GRANTED) {
                    showCameraView();
                } else {
                    mAttachmentBar.setSelected(ChatAttachmentBar.Tab.TEXT);
                    updateAttachmentView(false);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // The camera preview is hidden on every pause, and the keyboard observer is detached so
        // paused instances get no keyboard events.
        mCameraView.hide();

        mKeyboardHeightProvider.setKeyboardHeightObserver(null);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // History and sticker packs are reloaded on every resume, so changes made in other screens
        // show up on return.
        loadMessagesHistory();
        loadStickerPacks();

        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    private List<StickerPack> mStickerPacks;

    /**
     * Loads the unlocked packs of type "stickers" in their stored order and fills each with its
     * stickers, one query per pack. This runs on the calling thread. A database error leaves the
     * view's packs unchanged.
     */
    private void loadStickerPacks() {
        try {
            Dao<StickerPack, String> stickerPackDao = mDatabaseHelper.getDao(StickerPack.class);
            Dao<Sticker, String> stickerDao = mDatabaseHelper.getDao(Sticker.class);
            mStickerPacks = stickerPackDao.queryBuilder()
                    .orderBy("order", true)
                    .where()
                    .eq("type", "stickers")
                    .and()
                    .eq("unlocked", true)
                    .query();
            for (StickerPack pack : mStickerPacks) {
                pack.stickers = stickerDao.queryForEq("stickerPack_id", pack.id);
            }

            mStickersView.setStickerPacks(mStickerPacks);
        } catch (SQLException e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Runs once per StickersView, the first time the panel opens. It loads packs and recent
     * stickers into the view and routes sticker taps to sendSticker() and store taps to the
     * sticker store.
     */
    private void initStickers() {
        loadStickerPacks();

        mStickersView.setRecentStickers(getRecentStickers());
        mStickersView.setStickerPacks(mStickerPacks);

        mStickersView.setOnStickerClickListener(new StickersView.OnStickerClickListener() {
            @Override
            public void onStickerClick(Sticker sticker) {
                Log.d("ConversationFragment", "onStickerClick");

                sendSticker(sticker);
            }

            @Override
            public void onStoreClick() {
                Intent intent = new Intent(getActivity(), StickerStoreActivity.class);
                startActivity(intent);
            }

            @Override
            public void onEmojiClick(EmojiItem item) {

            }
        });

        mStickersInitialized = true;
    }

    /**
     * Returns up to 16 stickers that have been used, newest use first. On a database error it
     * returns null.
     */
    private List<Sticker> getRecentStickers() {
        List<Sticker> stickers = null;
        try {
            Dao<Sticker, String> dao = mDatabaseHelper.getDao(Sticker.class);
            QueryBuilder<Sticker, String> queryBuilder = dao.queryBuilder();
            Where<Sticker, String> where = queryBuilder.where();
            where.isNotNull("lastUsage");
            queryBuilder.orderBy("lastUsage", false)
                    .limit(16L);
            stickers = queryBuilder.query();
        } catch (SQLException e) {
            LogUtils.logException(e);
        }

        return stickers;
    }

    private void updateStickersVisibility(final boolean visible) {
        // Opening the panel also closes the keyboard; closing it leaves the keyboard alone.
        if (visible) {
            hideKeyboard();
        }

        mStickersView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Restarts a 500 ms timer, so a burst of requests ends in one refresh.
     */
    private void notifyDataSetChanged() {
        if (mNotifyDataSetChanged) {
            // Debounce: only the last request within 500 ms refreshes the list
            mNotifyHandler.removeCallbacks(mNotifyRunnable);
            mNotifyHandler.postDelayed(mNotifyRunnable, 500);
        }
    }

    /**
     * Clears the flag before refreshing, so a later delivery update can schedule another refresh.
     */
    Runnable mNotifyRunnable = new Runnable() {

        @Override
        public void run() {
            mNotifyDataSetChanged = false;
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

    /**
     * A gallery result replaces the selection with photos that carry only their ids and sends them
     * at once, then returns to the text tab. A drawing result stores both file paths and sends at
     * once. A cancelled result changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ConversationFragment", "request:" + requestCode + "|result:" + resultCode);

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    long[] result = data.getLongArrayExtra("result");
                    mGalleryPhotos.clear();

                    for (long id : result) {
                        GalleryPhoto photo = new GalleryPhoto();
                        photo.id = id;
                        mGalleryPhotos.add(photo);
                    }

                    sendMessage();

                    mAttachmentBar.setSelected(ChatAttachmentBar.Tab.TEXT);
                    updateAttachmentView(false);
                }
                break;

            case REQUEST_CODE_DRAWING:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("ConversationFragment", "send drawing");

                    String stokesFile = data.getStringExtra("strokes");
                    String bitmapFile = data.getStringExtra("bitmap");
                    mDrawingStrokesFile = new File(stokesFile);
                    mDrawingBitmapFile = new File(bitmapFile);

                    sendMessage();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Opens story playback for a single user, this story's author, with a scale-up animation that
     * starts from the tapped view's bounds.
     */
    private void startStoryActivity(Story story, View view) {
        ArrayList<String> usersList = new ArrayList<>();
        usersList.add(story.user.userId);

        Intent intent = new Intent(getActivity(), StoryPlaybackActivity.class);
        intent.putExtra("user_id", story.user.userId);
        intent.putExtra("story_id", story.id);
        intent.putStringArrayListExtra("user_ids", usersList);
        getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());

        startActivity(intent, options.toBundle());
    }

    /**
     * Sends paused when the typing pause elapses, skipped while unbound.
     */
    private Runnable mTextWatcherRunnable = new Runnable() {
        @Override
        public void run() {

            if (mChatManager != null) {
                setChatState(ChatState.paused);
            }
        }
    };

    /**
     * The banner shows for an unknown sender. It appears when the contact is neither in the roster
     * nor has a pending subscribe status, and at least one incoming message from it is stored. For
     * example, a stranger who sent 2 messages sees it, and after an accept puts them in the roster
     * it goes away. A database error hides the banner.
     */
    private class RefreshChatRequestVisibilityTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            boolean visible = false;
            try {
                ChatContact contact = mDatabaseHelper.getChatContactDao().queryForId(mJid);
                boolean inContacts = contact != null && (contact.inRoster || contact.subscriptionStatus == RosterPacket.ItemStatus.subscribe);
                long messages = mDatabaseHelper.getDao(ChatMessage.class).queryBuilder().where().eq("participant", mJid).and().eq("outgoing", false).countOf();
                visible = !inContacts && messages > 0;
            } catch (SQLException e) {
                LogUtils.logException(e);
            }
            return visible;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The task can finish after detachment, when there is no view to update.
            if (getActivity() == null) {
                return;
            }

            mChatRequestVisible = result;
            updateChatRequestVisibility();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes any open panel by returning to the text tab, and is consumed. Only on
        // the text tab does it fall through to the activity.
        if (mAttachmentBar.getSelected() != ChatAttachmentBar.Tab.TEXT) {
            mAttachmentBar.setSelected(ChatAttachmentBar.Tab.TEXT);
            updateAttachmentView(false);
            return true;
        }

        return false;
    }

    /**
     * Posted on the bus after the unread count is reset; it carries no data.
     */
    public class ChatUnreadCountResetEvent {

    }

    /**
     * Updated by the keyboard observer and read by updateAttachmentView() to choose the panel
     * delay.
     */
    private boolean mKeyboardVisible = false;

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

        Log.d("ConversationFragment", "onKeyboardHeightChanged:"+height+"|"+orientation);

        mKeyboard.getLayoutParams();
        // Any positive height counts as open, and zero counts as closed.
        if (height > 0) {
            onKeyboardOpen();
        } else {
            onKeyboardClose();
        }
    }

    /**
     * Opening the keyboard switches to the text tab, which hides any panel, and jumps to the
     * newest message.
     */
    private void onKeyboardOpen() {
        mKeyboardVisible = true;

        mAttachmentBar.setSelected(ChatAttachmentBar.Tab.TEXT);
        updateAttachmentView(false);

        mList.scrollToPosition(mList.getAdapter().getItemCount() - 1);

        Log.d("ConversationFragment", "onKeyboardOpen");
    }

    private void onKeyboardClose() {
        mKeyboardVisible = false;

        Log.d("ConversationFragment", "onKeyboardClose");
    }

    @BindView(R.id.keyboard)
    View mKeyboard;
    /**
     * Set from a drawing result and cleared after its upload succeeds. While the strokes file is
     * set, sendMessage() sends the drawing before any other source.
     */
    private File mDrawingBitmapFile;
    private File mDrawingStrokesFile;
}
