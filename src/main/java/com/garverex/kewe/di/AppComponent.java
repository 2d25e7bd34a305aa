/*
 * Declares the app-wide Dagger graph, which is built from AppModule, ApiModule, StoreModule and
 * SocialConnectionModule and fills the injected members of the activities, fragments, services,
 * job and views listed below. Because the component is @Singleton, any binding those modules mark
 * @Singleton is created once per component instance and shared by every class injected from it.
 * The getters at the end are the only bindings that components depending on this one can reach.
 * DaggerAlbumsFragmentComponent and DaggerArtistsFragmentComponent, for example, call
 * getApiService and getDatabaseHelper to build their presenters, so this component has to exist
 * before those are built.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.squareup.otto.Bus;
import com.garverex.kewe.activity.LandingActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.ProfilePhotoActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.fragment.ActivityFragment;
import com.garverex.kewe.fragment.ChatContactsFragment;
import com.garverex.kewe.fragment.ChatsFragment;
import com.garverex.kewe.fragment.CommentsFragment;
import com.garverex.kewe.fragment.ComposeFragment;
import com.garverex.kewe.fragment.ConversationFragment;
import com.garverex.kewe.fragment.DashboardPagerFragment;
import com.garverex.kewe.fragment.EditPostFragment;
import com.garverex.kewe.fragment.FindFriendsContactsFragment;
import com.garverex.kewe.fragment.FindFriendsFacebookFragment;
import com.garverex.kewe.fragment.FindFriendsSuggestedFragment;
import com.garverex.kewe.fragment.FindFriendsTwitterFragment;
import com.garverex.kewe.fragment.FollowRequestsFragment;
import com.garverex.kewe.fragment.FollowersListFragment;
import com.garverex.kewe.fragment.ForgotPassFragment;
import com.garverex.kewe.fragment.FriendsFeedFragment;
import com.garverex.kewe.fragment.LikesFragment;
import com.garverex.kewe.fragment.MainFragment;
import com.garverex.kewe.fragment.NearbyFragment;
import com.garverex.kewe.fragment.NewMessageFragment;
import com.garverex.kewe.fragment.PostFragment;
import com.garverex.kewe.fragment.PostPreviewFragment;
import com.garverex.kewe.fragment.PostsFeedFragment;
import com.garverex.kewe.fragment.RekesFragment;
import com.garverex.kewe.fragment.SearchFeedFragment;
import com.garverex.kewe.fragment.SearchUsersFragment;
import com.garverex.kewe.fragment.ShareProfileFragment;
import com.garverex.kewe.fragment.StickerPackFragment;
import com.garverex.kewe.fragment.StickerPacksFragment;
import com.garverex.kewe.fragment.StoryViewsFragment;
import com.garverex.kewe.fragment.UserProfileFeedFragment;
import com.garverex.kewe.fragment.VenuesFragment;
import com.garverex.kewe.fragment.WhatsNewFragment;
import com.garverex.kewe.fragment.compose.ComposeLinkFragment;
import com.garverex.kewe.fragment.login.LinkAccountFragment;
import com.garverex.kewe.fragment.login.LoginFragment;
import com.garverex.kewe.fragment.login.RegisterFragment;
import com.garverex.kewe.fragment.music.AlbumDetailFragment;
import com.garverex.kewe.fragment.music.ArtistDetailFragment;
import com.garverex.kewe.fragment.music.MusicBrowseFragment;
import com.garverex.kewe.fragment.music.MusicMyFragment;
import com.garverex.kewe.fragment.music.MusicPagerFragment;
import com.garverex.kewe.fragment.music.MusicPlayerFragment;
import com.garverex.kewe.fragment.music.MusicRecentSearchFragment;
import com.garverex.kewe.fragment.music.MusicSearchFragment;
import com.garverex.kewe.fragment.music.PlaylistDetailFragment;
import com.garverex.kewe.fragment.music.SongOptionsFragment;
import com.garverex.kewe.fragment.pro.DashboardFragment;
import com.garverex.kewe.fragment.pro.ProMemberFragment;
import com.garverex.kewe.fragment.pro.ProMembershipActivationFragment;
import com.garverex.kewe.fragment.pro.ProPagerFragment;
import com.garverex.kewe.fragment.pro.ProPaymentsFragment;
import com.garverex.kewe.fragment.pro.ProPaypalFragment;
import com.garverex.kewe.fragment.pro.SubscribePopupFragment;
import com.garverex.kewe.fragment.pro.SubscriptionFragment;
import com.garverex.kewe.fragment.pro.SubscriptionPhotoFragment;
import com.garverex.kewe.fragment.pro.SubscriptionPurchaseFragment;
import com.garverex.kewe.fragment.pro.SubscriptionTierPurchaseFragment;
import com.garverex.kewe.fragment.pro.TrialFragment;
import com.garverex.kewe.fragment.settings.AccountFragment;
import com.garverex.kewe.fragment.settings.ChangeEmailDialogFragment;
import com.garverex.kewe.fragment.settings.ChangePasswordDialogFragment;
import com.garverex.kewe.fragment.settings.ChangeUsernameDialogFragment;
import com.garverex.kewe.fragment.settings.EditProfileFragment;
import com.garverex.kewe.fragment.settings.NotificationsSettingsFragment;
import com.garverex.kewe.fragment.settings.SettingsFragment;
import com.garverex.kewe.fragment.settings.SharingSettingsFragment;
import com.garverex.kewe.fragment.story.HideStoryFragment;
import com.garverex.kewe.fragment.story.StoryComposeFragment;
import com.garverex.kewe.fragment.story.StorySettingsFragment;
import com.garverex.kewe.fragment.story.StoryStickerFragment;
import com.garverex.kewe.gcm.MyGcmListenerService;
import com.garverex.kewe.gcm.RegistrationIntentService;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.PromptManager;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.music.MediaPlaybackService;
import com.garverex.kewe.mvp.story.PublishStoryJob;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.SlidingNewContentTypePicker;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

@Component(modules = {
        AppModule.class,
        ApiModule.class,
        StoreModule.class,
        SocialConnectionModule.class
})
@Singleton
public interface AppComponent {
    // Members-injection methods like these are for objects Dagger does not construct itself, and
    // their fields stay unset until inject is called on the instance.
    void inject(LandingActivity object);

    void inject(MainActivity object);

    void inject(ProfilePhotoActivity object);

    // KeweChatManager is an injection target here and also the return type of getChatManager
    // below, so the graph has two separate entry points for it.
    void inject(ChatService object);

    void inject(KeweChatManager object);

    // Injection is resolved by the declared parameter type. Passing a subclass of one of these
    // fragments fills only the members that the declared class and its superclasses carry, so a
    // new subclass needs its own inject method.
    void inject(ActivityFragment object);

    void inject(ChatContactsFragment object);

    void inject(ChatsFragment object);

    void inject(CommentsFragment object);

    void inject(ComposeFragment object);

    void inject(ConversationFragment object);

    void inject(DashboardPagerFragment object);

    void inject(EditPostFragment object);

    void inject(FindFriendsContactsFragment object);

    void inject(FindFriendsFacebookFragment object);

    void inject(FindFriendsSuggestedFragment object);

    void inject(FindFriendsTwitterFragment object);

    void inject(FollowRequestsFragment object);

    void inject(FollowersListFragment object);

    void inject(ForgotPassFragment object);

    void inject(FriendsFeedFragment object);

    void inject(LikesFragment object);

    void inject(MainFragment object);

    void inject(NearbyFragment object);

    void inject(NewMessageFragment object);

    void inject(PostFragment object);

    void inject(PostPreviewFragment object);

    void inject(PostsFeedFragment object);

    void inject(RekesFragment object);

    void inject(SearchFeedFragment object);

    void inject(SearchUsersFragment object);

    void inject(ShareProfileFragment object);

    void inject(StickerPackFragment object);

    void inject(StickerPacksFragment object);

    void inject(StoryViewsFragment object);

    void inject(UserProfileFeedFragment object);

    void inject(VenuesFragment object);

    void inject(WhatsNewFragment object);

    void inject(ComposeLinkFragment object);

    void inject(LinkAccountFragment object);

    void inject(LoginFragment object);

    void inject(RegisterFragment object);

    void inject(AlbumDetailFragment object);

    void inject(ArtistDetailFragment object);

    void inject(MusicBrowseFragment object);

    void inject(MusicMyFragment object);

    void inject(MusicPagerFragment object);

    void inject(MusicPlayerFragment object);

    void inject(MusicRecentSearchFragment object);

    void inject(MusicSearchFragment object);

    void inject(PlaylistDetailFragment object);

    void inject(SongOptionsFragment object);

    void inject(DashboardFragment object);

    void inject(ProMemberFragment object);

    void inject(ProMembershipActivationFragment object);

    void inject(ProPagerFragment object);

    void inject(ProPaymentsFragment object);

    void inject(ProPaypalFragment object);

    void inject(SubscribePopupFragment object);

    void inject(SubscriptionFragment object);

    void inject(SubscriptionPhotoFragment object);

    void inject(SubscriptionPurchaseFragment object);

    void inject(SubscriptionTierPurchaseFragment object);

    void inject(TrialFragment object);

    void inject(AccountFragment object);

    void inject(ChangeEmailDialogFragment object);

    void inject(ChangePasswordDialogFragment object);

    void inject(ChangeUsernameDialogFragment object);

    void inject(EditProfileFragment object);

    void inject(NotificationsSettingsFragment object);

    void inject(SettingsFragment object);

    void inject(SharingSettingsFragment object);

    void inject(HideStoryFragment object);

    void inject(StoryComposeFragment object);

    void inject(StorySettingsFragment object);

    void inject(StoryStickerFragment object);

    void inject(MyGcmListenerService object);

    void inject(RegistrationIntentService object);

    void inject(MediaPlaybackService object);

    // The job is injected like any other target, so the fields it uses are null until this has
    // been called on it.
    void inject(PublishStoryJob object);

    // Views are included as well, and any code that reads their injected fields before the inject
    // call sees null.
    void inject(PostDetailView object);

    void inject(SlidingNewContentTypePicker object);


    // Provision methods from here down expose bindings to dependent components. A component
    // declaring dependencies = AppComponent sees only these methods and not the modules behind
    // them, so a binding a fragment component needs must be added here.
    Bus getEventBus();

    ImageChooserHelper getImageChooserHelper();

    // The @Named("new") qualifier makes this return the ApiService bound under that name. An
    // unqualified ApiService binding is a different key, and dependent components calling this
    // receive the qualified one.
    @Named("new")
    ApiService getApiService();

    TwitterConnectHelper getTwitterConnectHelper();

    FacebookConnectHelper getFacebookConnectHelper();

    PromptManager getPromptManager();

    TutorialHelper getTutorialHelper();

    // Exposes the same Context type that AuthModule's provider methods take as their parameter.
    Context getContext();

    AuthHelper getAuthHelper();

    KeweChatManager getChatManager();

    StoryCacheHelper getStoryCacheHelper();

    // Exposes ExoPlayer's SimpleCache binding to dependent components. Whether repeated calls
    // return one cache depends on how the providing module scopes it.
    SimpleCache getExoPlayerCache();

    JobManager getJobManager();

    // The music fragment components call this, together with getApiService, on every provider get
    // to build a MusicRepository. A null returned here makes their checkNotNull throw
    // NullPointerException.
    DatabaseHelper getDatabaseHelper();
}
