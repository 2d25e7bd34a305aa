/*
 * Builds the app's object graph from five modules and hands out its shared objects. The Builder
 * collects the modules: AppModule is required and the other four fall back to defaults. The
 * constructor then runs initialize and initialize2, which wire providers and members injectors in
 * dependency order without creating any object yet. Providers wrapped in DoubleCheck keep one
 * instance per component, created on first use, so every getter and every injector that names the
 * same provider sees the same object. Each inject method passes its target to the injector
 * prepared for that type, which fills the target's fields from those providers; three types get a
 * no-op injector instead.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.activity.LandingActivity;
import com.garverex.kewe.activity.LandingActivity_MembersInjector;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.MainActivity_MembersInjector;
import com.garverex.kewe.activity.ProfilePhotoActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.ChatService;
import com.garverex.kewe.chat.ChatService_MembersInjector;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.fragment.ActivityFragment;
import com.garverex.kewe.fragment.ActivityFragment_MembersInjector;
import com.garverex.kewe.fragment.ChatContactsFragment;
import com.garverex.kewe.fragment.ChatContactsFragment_MembersInjector;
import com.garverex.kewe.fragment.ChatsFragment;
import com.garverex.kewe.fragment.ChatsFragment_MembersInjector;
import com.garverex.kewe.fragment.CommentsFragment;
import com.garverex.kewe.fragment.CommentsFragment_MembersInjector;
import com.garverex.kewe.fragment.ComposeFragment;
import com.garverex.kewe.fragment.ComposeFragment_MembersInjector;
import com.garverex.kewe.fragment.ConversationFragment;
import com.garverex.kewe.fragment.ConversationFragment_MembersInjector;
import com.garverex.kewe.fragment.DashboardPagerFragment;
import com.garverex.kewe.fragment.DashboardPagerFragment_MembersInjector;
import com.garverex.kewe.fragment.EditPostFragment;
import com.garverex.kewe.fragment.EditPostFragment_MembersInjector;
import com.garverex.kewe.fragment.FindFriendsContactsFragment;
import com.garverex.kewe.fragment.FindFriendsContactsFragment_MembersInjector;
import com.garverex.kewe.fragment.FindFriendsFacebookFragment;
import com.garverex.kewe.fragment.FindFriendsFacebookFragment_MembersInjector;
import com.garverex.kewe.fragment.FindFriendsSuggestedFragment;
import com.garverex.kewe.fragment.FindFriendsSuggestedFragment_MembersInjector;
import com.garverex.kewe.fragment.FindFriendsTwitterFragment;
import com.garverex.kewe.fragment.FindFriendsTwitterFragment_MembersInjector;
import com.garverex.kewe.fragment.FollowRequestsFragment;
import com.garverex.kewe.fragment.FollowRequestsFragment_MembersInjector;
import com.garverex.kewe.fragment.FollowersListFragment;
import com.garverex.kewe.fragment.FollowersListFragment_MembersInjector;
import com.garverex.kewe.fragment.ForgotPassFragment;
import com.garverex.kewe.fragment.ForgotPassFragment_MembersInjector;
import com.garverex.kewe.fragment.FriendsFeedFragment;
import com.garverex.kewe.fragment.FriendsFeedFragment_MembersInjector;
import com.garverex.kewe.fragment.LikesFragment;
import com.garverex.kewe.fragment.LikesFragment_MembersInjector;
import com.garverex.kewe.fragment.MainFragment;
import com.garverex.kewe.fragment.MainFragment_MembersInjector;
import com.garverex.kewe.fragment.NearbyFragment;
import com.garverex.kewe.fragment.NearbyFragment_MembersInjector;
import com.garverex.kewe.fragment.NewMessageFragment;
import com.garverex.kewe.fragment.NewMessageFragment_MembersInjector;
import com.garverex.kewe.fragment.PostFragment;
import com.garverex.kewe.fragment.PostFragment_MembersInjector;
import com.garverex.kewe.fragment.PostPreviewFragment;
import com.garverex.kewe.fragment.PostPreviewFragment_MembersInjector;
import com.garverex.kewe.fragment.PostsFeedFragment;
import com.garverex.kewe.fragment.PostsFeedFragment_MembersInjector;
import com.garverex.kewe.fragment.RekesFragment;
import com.garverex.kewe.fragment.RekesFragment_MembersInjector;
import com.garverex.kewe.fragment.SearchFeedFragment;
import com.garverex.kewe.fragment.SearchFeedFragment_MembersInjector;
import com.garverex.kewe.fragment.SearchUsersFragment;
import com.garverex.kewe.fragment.SearchUsersFragment_MembersInjector;
import com.garverex.kewe.fragment.ShareProfileFragment;
import com.garverex.kewe.fragment.ShareProfileFragment_MembersInjector;
import com.garverex.kewe.fragment.StickerPackFragment;
import com.garverex.kewe.fragment.StickerPackFragment_MembersInjector;
import com.garverex.kewe.fragment.StickerPacksFragment;
import com.garverex.kewe.fragment.StickerPacksFragment_MembersInjector;
import com.garverex.kewe.fragment.StoryViewsFragment;
import com.garverex.kewe.fragment.StoryViewsFragment_MembersInjector;
import com.garverex.kewe.fragment.UserProfileFeedFragment;
import com.garverex.kewe.fragment.UserProfileFeedFragment_MembersInjector;
import com.garverex.kewe.fragment.VenuesFragment;
import com.garverex.kewe.fragment.VenuesFragment_MembersInjector;
import com.garverex.kewe.fragment.WhatsNewFragment;
import com.garverex.kewe.fragment.WhatsNewFragment_MembersInjector;
import com.garverex.kewe.fragment.compose.ComposeLinkFragment;
import com.garverex.kewe.fragment.compose.ComposeLinkFragment_MembersInjector;
import com.garverex.kewe.fragment.login.LinkAccountFragment;
import com.garverex.kewe.fragment.login.LinkAccountFragment_MembersInjector;
import com.garverex.kewe.fragment.login.LoginFragment;
import com.garverex.kewe.fragment.login.LoginFragment_MembersInjector;
import com.garverex.kewe.fragment.login.RegisterFragment;
import com.garverex.kewe.fragment.login.RegisterFragment_MembersInjector;
import com.garverex.kewe.fragment.music.AlbumDetailFragment;
import com.garverex.kewe.fragment.music.AlbumDetailFragment_MembersInjector;
import com.garverex.kewe.fragment.music.ArtistDetailFragment;
import com.garverex.kewe.fragment.music.ArtistDetailFragment_MembersInjector;
import com.garverex.kewe.fragment.music.MusicBrowseFragment;
import com.garverex.kewe.fragment.music.MusicBrowseFragment_MembersInjector;
import com.garverex.kewe.fragment.music.MusicMyFragment;
import com.garverex.kewe.fragment.music.MusicMyFragment_MembersInjector;
import com.garverex.kewe.fragment.music.MusicPagerFragment;
import com.garverex.kewe.fragment.music.MusicPagerFragment_MembersInjector;
import com.garverex.kewe.fragment.music.MusicPlayerFragment;
import com.garverex.kewe.fragment.music.MusicPlayerFragment_MembersInjector;
import com.garverex.kewe.fragment.music.MusicRecentSearchFragment;
import com.garverex.kewe.fragment.music.MusicRecentSearchFragment_MembersInjector;
import com.garverex.kewe.fragment.music.MusicSearchFragment;
import com.garverex.kewe.fragment.music.MusicSearchFragment_MembersInjector;
import com.garverex.kewe.fragment.music.PlaylistDetailFragment;
import com.garverex.kewe.fragment.music.PlaylistDetailFragment_MembersInjector;
import com.garverex.kewe.fragment.music.SongOptionsFragment;
import com.garverex.kewe.fragment.music.SongOptionsFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.DashboardFragment;
import com.garverex.kewe.fragment.pro.DashboardFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.ProMemberFragment;
import com.garverex.kewe.fragment.pro.ProMemberFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.ProMembershipActivationFragment;
import com.garverex.kewe.fragment.pro.ProMembershipActivationFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.ProPagerFragment;
import com.garverex.kewe.fragment.pro.ProPagerFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.ProPaymentsFragment;
import com.garverex.kewe.fragment.pro.ProPaymentsFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.ProPaypalFragment;
import com.garverex.kewe.fragment.pro.ProPaypalFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.SubscribePopupFragment;
import com.garverex.kewe.fragment.pro.SubscribePopupFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.SubscriptionFragment;
import com.garverex.kewe.fragment.pro.SubscriptionFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.SubscriptionPhotoFragment;
import com.garverex.kewe.fragment.pro.SubscriptionPhotoFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.SubscriptionPurchaseFragment;
import com.garverex.kewe.fragment.pro.SubscriptionPurchaseFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.SubscriptionTierPurchaseFragment;
import com.garverex.kewe.fragment.pro.SubscriptionTierPurchaseFragment_MembersInjector;
import com.garverex.kewe.fragment.pro.TrialFragment;
import com.garverex.kewe.fragment.pro.TrialFragment_MembersInjector;
import com.garverex.kewe.fragment.settings.AccountFragment;
import com.garverex.kewe.fragment.settings.AccountFragment_MembersInjector;
import com.garverex.kewe.fragment.settings.ChangeEmailDialogFragment;
import com.garverex.kewe.fragment.settings.ChangeEmailDialogFragment_MembersInjector;
import com.garverex.kewe.fragment.settings.ChangePasswordDialogFragment;
import com.garverex.kewe.fragment.settings.ChangePasswordDialogFragment_MembersInjector;
import com.garverex.kewe.fragment.settings.ChangeUsernameDialogFragment;
import com.garverex.kewe.fragment.settings.ChangeUsernameDialogFragment_MembersInjector;
import com.garverex.kewe.fragment.settings.EditProfileFragment;
import com.garverex.kewe.fragment.settings.EditProfileFragment_MembersInjector;
import com.garverex.kewe.fragment.settings.NotificationsSettingsFragment;
import com.garverex.kewe.fragment.settings.NotificationsSettingsFragment_MembersInjector;
import com.garverex.kewe.fragment.settings.SettingsFragment;
import com.garverex.kewe.fragment.settings.SettingsFragment_MembersInjector;
import com.garverex.kewe.fragment.settings.SharingSettingsFragment;
import com.garverex.kewe.fragment.settings.SharingSettingsFragment_MembersInjector;
import com.garverex.kewe.fragment.story.HideStoryFragment;
import com.garverex.kewe.fragment.story.HideStoryFragment_MembersInjector;
import com.garverex.kewe.fragment.story.StoryComposeFragment;
import com.garverex.kewe.fragment.story.StoryComposeFragment_MembersInjector;
import com.garverex.kewe.fragment.story.StorySettingsFragment;
import com.garverex.kewe.fragment.story.StorySettingsFragment_MembersInjector;
import com.garverex.kewe.fragment.story.StoryStickerFragment;
import com.garverex.kewe.fragment.story.StoryStickerFragment_MembersInjector;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.gcm.MyGcmListenerService;
import com.garverex.kewe.gcm.MyGcmListenerService_MembersInjector;
import com.garverex.kewe.gcm.RegistrationIntentService;
import com.garverex.kewe.gcm.RegistrationIntentService_MembersInjector;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.KeweLoginManager;
import com.garverex.kewe.helper.KeweLoginManager_Factory;
import com.garverex.kewe.helper.KeweLoginManager_MembersInjector;
import com.garverex.kewe.helper.PromptManager;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.feed.FriendsFeedPresenter;
import com.garverex.kewe.mvp.feed.FriendsFeedPresenter_Factory;
import com.garverex.kewe.mvp.music.MediaPlaybackService;
import com.garverex.kewe.mvp.music.MediaPlaybackService_MembersInjector;
import com.garverex.kewe.mvp.story.PublishStoryJob;
import com.garverex.kewe.mvp.story.PublishStoryJob_MembersInjector;
import com.garverex.kewe.mvp.story.StoryComposePresenter;
import com.garverex.kewe.mvp.story.StoryComposePresenter_Factory;
import com.garverex.kewe.mvp.story.StoryStickerPresenter;
import com.garverex.kewe.mvp.story.StoryStickerPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.store.MusicRepository;
import com.garverex.kewe.store.MusicRepository_Factory;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.PostDetailView_MembersInjector;
import com.garverex.kewe.view.SlidingNewContentTypePicker;
import com.garverex.kewe.view.draw.DrawingRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements AppComponent and can only be obtained through builder(), because the constructor is
 * private. Every field is assigned once during construction and afterwards only read, so the
 * wiring stays fixed for the component's life. A second component built the same way holds its own
 * separate set of cached instances; nothing is shared between components.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Most of the graph starts here: the majority of the providers and injectors below receive this
   * provider. It must therefore be the first field assigned in initialize.
   */
  private Provider<Context> provideApplicationContextProvider;

  /**
   * Scoped AuthHelper shared by the getter and by almost every injector. Its factory takes the
   * Context provider, so creating it also creates the Context if that does not exist yet.
   */
  private Provider<AuthHelper> provideAuthHelperProvider;

  /**
   * One Bus per component, because it is wrapped in DoubleCheck. Every fragment, service and job
   * injected from here, and every caller of getEventBus, posts to and subscribes on the same
   * object.
   */
  private Provider<Bus> provideEventBusProvider;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  /**
   * Scoped DatabaseHelper. Story, chat, music and settings screens share the single instance this
   * provider holds.
   */
  private Provider<DatabaseHelper> provideDatabaseHelperProvider;

  /**
   * ApiService provider whose factory depends only on AuthHelper. The first get therefore creates
   * the AuthHelper if needed, and that in turn requests the Context.
   */
  private Provider<ApiService> provideNewApiServiceProvider;

  /**
   * Not wrapped in DoubleCheck, so this component keeps no chat manager of its own. Each get goes
   * back to the module factory, and whether that gives a fresh manager depends on the module
   * method.
   */
  private Provider<KeweChatManager> provideChatManagerProvider;

  private MembersInjector<ChatService> chatServiceMembersInjector;

  private Provider<TutorialHelper> provideTutorialHelperProvider;

  private Provider<PromptManager> providePromptManagerProvider;

  /**
   * Scoped media cache. It has to exist before the story cache helper provider, which takes it as
   * an input.
   */
  private Provider<SimpleCache> provideExoPlayerCacheProvider;

  private Provider<StoryCacheHelper> provideStoryCacheHelperProvider;

  /**
   * Unscoped presenter provider. The component caches no FriendsFeedPresenter, so each request
   * runs the factory again.
   */
  private Provider<FriendsFeedPresenter> friendsFeedPresenterProvider;

  private Provider<SharingHelper> provideSharingHelperProvider;

  private MembersInjector<FriendsFeedFragment> friendsFeedFragmentMembersInjector;

  private MembersInjector<ChatsFragment> chatsFragmentMembersInjector;

  /**
   * Unscoped provider. Login, register, settings and link-account screens each ask the module
   * through this provider and do not share a cached helper kept by this component.
   */
  private Provider<GcmRegistrationHelper> provideGcmRegistrationHelperProvider;

  /**
   * Injector used to fill the fields of each KeweLoginManager that keweLoginManagerProvider
   * builds. It must be assigned before that provider is created.
   */
  private MembersInjector<KeweLoginManager> keweLoginManagerMembersInjector;

  /**
   * Built from keweLoginManagerMembersInjector rather than from a module, and not wrapped in
   * DoubleCheck. This component therefore holds no single login manager.
   */
  private Provider<KeweLoginManager> keweLoginManagerProvider;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  /**
   * Unscoped, so the getter and the injectors that take it do not share a helper cached by this
   * component.
   */
  private Provider<ImageChooserHelper> provideImageChooserHelperProvider;

  /**
   * Scoped Picasso instance. Register, compose, conversation, nearby, sticker-pack and profile
   * screens all load images through the same object.
   */
  private Provider<Picasso> getPicassoProvider;

  private MembersInjector<RegisterFragment> registerFragmentMembersInjector;

  private MembersInjector<ForgotPassFragment> forgotPassFragmentMembersInjector;

  private MembersInjector<CommentsFragment> commentsFragmentMembersInjector;

  private MembersInjector<LikesFragment> likesFragmentMembersInjector;

  private MembersInjector<RekesFragment> rekesFragmentMembersInjector;

  private MembersInjector<PostFragment> postFragmentMembersInjector;

  private MembersInjector<EditPostFragment> editPostFragmentMembersInjector;

  /**
   * Scoped drawing repository. Only the post detail view's injector takes it, so it is created on
   * the first injection of that view.
   */
  private Provider<DrawingRepository> provideDrawingRepositoryProvider;

  private MembersInjector<PostDetailView> postDetailViewMembersInjector;

  private MembersInjector<ActivityFragment> activityFragmentMembersInjector;

  private MembersInjector<ConversationFragment> conversationFragmentMembersInjector;

  private MembersInjector<ChatContactsFragment> chatContactsFragmentMembersInjector;

  private MembersInjector<FollowersListFragment> followersListFragmentMembersInjector;

  /**
   * Scoped Facebook helper. Settings, sharing settings and Facebook friend search share it with
   * getFacebookConnectHelper.
   */
  private Provider<FacebookConnectHelper> provideFacebookHelperProvider;

  /**
   * Scoped JobManager. Settings and story compose screens receive the same instance that
   * getJobManager returns.
   */
  private Provider<JobManager> provideJobManagerProvider;

  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

  private MembersInjector<ComposeFragment> composeFragmentMembersInjector;

  private MembersInjector<SearchUsersFragment> searchUsersFragmentMembersInjector;

  private MembersInjector<SearchFeedFragment> searchFeedFragmentMembersInjector;

  private MembersInjector<EditProfileFragment> editProfileFragmentMembersInjector;

  private MembersInjector<AccountFragment> accountFragmentMembersInjector;

  private MembersInjector<ChangeUsernameDialogFragment> changeUsernameDialogFragmentMembersInjector;

  private MembersInjector<ChangeEmailDialogFragment> changeEmailDialogFragmentMembersInjector;

  private MembersInjector<ChangePasswordDialogFragment>
      changePasswordDialogFragmentMembersInjector;

  private MembersInjector<NotificationsSettingsFragment>
      notificationsSettingsFragmentMembersInjector;

  /**
   * Scoped Twitter helper. It is created by its factory from Context, AuthHelper and ApiService
   * the first time anyone asks for it.
   */
  private Provider<TwitterConnectHelper> provideTwitterHelperProvider;

  private MembersInjector<SharingSettingsFragment> sharingSettingsFragmentMembersInjector;

  private MembersInjector<FindFriendsSuggestedFragment> findFriendsSuggestedFragmentMembersInjector;

  private MembersInjector<FindFriendsFacebookFragment> findFriendsFacebookFragmentMembersInjector;

  private MembersInjector<FindFriendsTwitterFragment> findFriendsTwitterFragmentMembersInjector;

  private MembersInjector<FindFriendsContactsFragment> findFriendsContactsFragmentMembersInjector;

  private MembersInjector<VenuesFragment> venuesFragmentMembersInjector;

  private MembersInjector<NearbyFragment> nearbyFragmentMembersInjector;

  private MembersInjector<PostPreviewFragment> postPreviewFragmentMembersInjector;

  private MembersInjector<FollowRequestsFragment> followRequestsFragmentMembersInjector;

  private MembersInjector<MyGcmListenerService> myGcmListenerServiceMembersInjector;

  private MembersInjector<RegistrationIntentService> registrationIntentServiceMembersInjector;

  private MembersInjector<StickerPacksFragment> stickerPacksFragmentMembersInjector;

  private MembersInjector<NewMessageFragment> newMessageFragmentMembersInjector;

  private MembersInjector<ShareProfileFragment> shareProfileFragmentMembersInjector;

  private MembersInjector<ProMemberFragment> proMemberFragmentMembersInjector;

  private MembersInjector<SubscriptionFragment> subscriptionFragmentMembersInjector;

  private MembersInjector<ProPagerFragment> proPagerFragmentMembersInjector;

  private MembersInjector<ProPaypalFragment> proPaypalFragmentMembersInjector;

  private MembersInjector<PostsFeedFragment> postsFeedFragmentMembersInjector;

  private MembersInjector<DashboardPagerFragment> dashboardPagerFragmentMembersInjector;

  private MembersInjector<ProPaymentsFragment> proPaymentsFragmentMembersInjector;

  private MembersInjector<ProMembershipActivationFragment>
      proMembershipActivationFragmentMembersInjector;

  private MembersInjector<TrialFragment> trialFragmentMembersInjector;

  private MembersInjector<StickerPackFragment> stickerPackFragmentMembersInjector;

  /**
   * Unscoped presenter provider. Each StoryStickerFragment injection can receive a different
   * presenter.
   */
  private Provider<StoryStickerPresenter> storyStickerPresenterProvider;

  private MembersInjector<StoryStickerFragment> storyStickerFragmentMembersInjector;

  private MembersInjector<MainFragment> mainFragmentMembersInjector;

  private MembersInjector<StoryViewsFragment> storyViewsFragmentMembersInjector;

  private MembersInjector<StorySettingsFragment> storySettingsFragmentMembersInjector;

  private MembersInjector<HideStoryFragment> hideStoryFragmentMembersInjector;

  /**
   * Unscoped presenter provider for story compose screens. Its dependencies are AuthHelper,
   * DatabaseHelper and StoryCacheHelper.
   */
  private Provider<StoryComposePresenter> storyComposePresenterProvider;

  private MembersInjector<StoryComposeFragment> storyComposeFragmentMembersInjector;

  private MembersInjector<PublishStoryJob> publishStoryJobMembersInjector;

  private MembersInjector<MusicBrowseFragment> musicBrowseFragmentMembersInjector;

  /**
   * Built directly from the DatabaseHelper and ApiService providers with no module involved. It is
   * not scoped, so the music screens that take it do not share a repository through this
   * component.
   */
  private Provider<MusicRepository> musicRepositoryProvider;

  private MembersInjector<MusicPlayerFragment> musicPlayerFragmentMembersInjector;

  private MembersInjector<MusicPagerFragment> musicPagerFragmentMembersInjector;

  private MembersInjector<MusicSearchFragment> musicSearchFragmentMembersInjector;

  private MembersInjector<MusicRecentSearchFragment> musicRecentSearchFragmentMembersInjector;

  private MembersInjector<ArtistDetailFragment> artistDetailFragmentMembersInjector;

  private MembersInjector<SongOptionsFragment> songOptionsFragmentMembersInjector;

  private MembersInjector<PlaylistDetailFragment> playlistDetailFragmentMembersInjector;

  private MembersInjector<AlbumDetailFragment> albumDetailFragmentMembersInjector;

  private MembersInjector<MediaPlaybackService> mediaPlaybackServiceMembersInjector;

  private MembersInjector<MusicMyFragment> musicMyFragmentMembersInjector;

  private MembersInjector<ComposeLinkFragment> composeLinkFragmentMembersInjector;

  private MembersInjector<UserProfileFeedFragment> userProfileFeedFragmentMembersInjector;

  private MembersInjector<SubscriptionPurchaseFragment> subscriptionPurchaseFragmentMembersInjector;

  private MembersInjector<DashboardFragment> dashboardFragmentMembersInjector;

  private MembersInjector<SubscriptionPhotoFragment> subscriptionPhotoFragmentMembersInjector;

  private MembersInjector<LinkAccountFragment> linkAccountFragmentMembersInjector;

  private MembersInjector<LandingActivity> landingActivityMembersInjector;

  private MembersInjector<SubscriptionTierPurchaseFragment>
      subscriptionTierPurchaseFragmentMembersInjector;

  private MembersInjector<SubscribePopupFragment> subscribePopupFragmentMembersInjector;

  private MembersInjector<WhatsNewFragment> whatsNewFragmentMembersInjector;

  /**
   * Runs the two wiring passes in this order because initialize2 reads the ApiService and
   * AuthHelper providers that initialize assigns. Swapping the calls would hand null providers to
   * the last three injectors. The builder is only read here and is not kept afterwards.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
    initialize2(builder);
  }

  /**
   * Entry point. Callers must set at least appModule on the returned Builder before calling
   * build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns each field only after every provider it depends on, because each create call receives
   * the field's value at that moment; moving a line above its dependencies would capture null.
   * Nothing is instantiated here: DoubleCheck.provider only wraps a factory, and objects are made
   * on the first get.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The Context comes from the caller's AppModule, which is why build() refuses to continue
    // without one. DoubleCheck makes every later get return that first result.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(builder.appModule));

    // Placed right after the Context provider because its factory needs it, and before ApiService,
    // whose factory needs this provider.
    this.provideAuthHelperProvider =
        DoubleCheck.provider(
            AuthModule_ProvideAuthHelperFactory.create(
                builder.authModule, provideApplicationContextProvider));

    // The Bus needs nothing but the AppModule, so it can be wired this early. MainActivity's
    // injector uses it immediately after.
    this.provideEventBusProvider =
        DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(builder.appModule));

    // Both inputs are scoped, so an injected MainActivity holds the same AuthHelper and Bus that
    // getAuthHelper and getEventBus return.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(provideAuthHelperProvider, provideEventBusProvider);

    // The database helper needs the Context and is assigned before the chat manager, story cache,
    // presenters and fragments that take it.
    this.provideDatabaseHelperProvider =
        DoubleCheck.provider(
            StoreModule_ProvideDatabaseHelperFactory.create(
                builder.storeModule, provideApplicationContextProvider));

    // Example of lazy creation: the first getApiService call builds the AuthHelper, which first
    // builds the Context; a second call returns the cached ApiService and touches neither factory.
    this.provideNewApiServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideNewApiServiceFactory.create(
                builder.apiModule, provideAuthHelperProvider));

    // The chat manager factory receives five providers. Four of them are scoped, so even when this
    // provider yields a new manager, the Context, AuthHelper, DatabaseHelper, ApiService and Bus
    // it is given are the shared instances.
    this.provideChatManagerProvider =
        ApiModule_ProvideChatManagerFactory.create(
            builder.apiModule,
            provideApplicationContextProvider,
            provideAuthHelperProvider,
            provideDatabaseHelperProvider,
            provideNewApiServiceProvider,
            provideEventBusProvider);

    // ChatService gets the unscoped chat manager provider, so what it receives is whatever the
    // module factory returns at injection time.
    this.chatServiceMembersInjector =
        ChatService_MembersInjector.create(provideChatManagerProvider, provideAuthHelperProvider);

    this.provideTutorialHelperProvider =
        DoubleCheck.provider(
            ApiModule_ProvideTutorialHelperFactory.create(
                builder.apiModule, provideApplicationContextProvider));

    // Prompt manager, scoped. It is shared by the friends feed fragment, settings and the getter.
    this.providePromptManagerProvider =
        DoubleCheck.provider(
            ApiModule_ProvidePromptManagerFactory.create(
                builder.apiModule, provideApplicationContextProvider));

    // One SimpleCache per component. It must be assigned before the story cache helper below,
    // which passes it on.
    this.provideExoPlayerCacheProvider =
        DoubleCheck.provider(
            ApiModule_ProvideExoPlayerCacheFactory.create(
                builder.apiModule, provideApplicationContextProvider));

    // On the first get, the helper's factory is given the DatabaseHelper, AuthHelper, Context and
    // SimpleCache providers, each of which builds its object if it is missing. Later
    // getStoryCacheHelper calls return the same helper without running the factory again.
    this.provideStoryCacheHelperProvider =
        DoubleCheck.provider(
            ApiModule_ProvideStoryCacheHelperFactory.create(
                builder.apiModule,
                provideDatabaseHelperProvider,
                provideAuthHelperProvider,
                provideApplicationContextProvider,
                provideExoPlayerCacheProvider));

    // The presenter gets its dependencies through the five providers listed. The members injector
    // handed to the factory is a no-op, so any field-injection step that factory performs does
    // nothing.
    this.friendsFeedPresenterProvider =
        FriendsFeedPresenter_Factory.create(
            MembersInjectors.<FriendsFeedPresenter>noOp(),
            provideNewApiServiceProvider,
            provideDatabaseHelperProvider,
            provideAuthHelperProvider,
            provideEventBusProvider,
            provideStoryCacheHelperProvider);

    // Scoped sharing helper. It is assigned before the friends feed, post, compose, preview, feed
    // and profile-share injectors that take it.
    this.provideSharingHelperProvider =
        DoubleCheck.provider(
            ApiModule_ProvideSharingHelperFactory.create(
                builder.apiModule, provideApplicationContextProvider));

    // Eight providers feed this fragment, among them the unscoped presenter provider. The
    // component therefore keeps no presenter between two injected FriendsFeedFragments.
    this.friendsFeedFragmentMembersInjector =
        FriendsFeedFragment_MembersInjector.create(
            provideNewApiServiceProvider,
            provideTutorialHelperProvider,
            providePromptManagerProvider,
            provideDatabaseHelperProvider,
            provideEventBusProvider,
            friendsFeedPresenterProvider,
            provideAuthHelperProvider,
            provideSharingHelperProvider);

    // Chat list fragment. It shares the DatabaseHelper, Bus, AuthHelper and ApiService instances
    // with the chat manager provider.
    this.chatsFragmentMembersInjector =
        ChatsFragment_MembersInjector.create(
            provideDatabaseHelperProvider,
            provideEventBusProvider,
            provideAuthHelperProvider,
            provideNewApiServiceProvider);

    // Unscoped, and sourced from AuthModule rather than ApiModule. Its only input is the Context.
    this.provideGcmRegistrationHelperProvider =
        AuthModule_ProvideGcmRegistrationHelperFactory.create(
            builder.authModule, provideApplicationContextProvider);

    // Must come before keweLoginManagerProvider on the next statement, since that provider takes
    // this injector.
    this.keweLoginManagerMembersInjector =
        KeweLoginManager_MembersInjector.create(
            provideGcmRegistrationHelperProvider,
            provideApplicationContextProvider,
            provideNewApiServiceProvider,
            provideAuthHelperProvider);

    // This provider gives each login manager it creates fields filled by
    // keweLoginManagerMembersInjector. Login, register and landing screens get managers through
    // it.
    this.keweLoginManagerProvider = KeweLoginManager_Factory.create(keweLoginManagerMembersInjector);

    // Depends on keweLoginManagerProvider, which is why this assignment follows it. It also
    // receives the unscoped GCM helper provider.
    this.loginFragmentMembersInjector =
        LoginFragment_MembersInjector.create(
            provideAuthHelperProvider,
            provideGcmRegistrationHelperProvider,
            provideNewApiServiceProvider,
            provideApplicationContextProvider,
            keweLoginManagerProvider);

    // Not wrapped in DoubleCheck, unlike Picasso on the next statement. Register, edit-profile and
    // main fragments therefore do not share a cached chooser.
    this.provideImageChooserHelperProvider =
        ApiModule_ProvideImageChooserHelperFactory.create(
            builder.apiModule, provideApplicationContextProvider);

    this.getPicassoProvider =
        DoubleCheck.provider(
            ApiModule_GetPicassoFactory.create(builder.apiModule, provideApplicationContextProvider));

    // Seven providers, including both login-related ones. It must follow the Picasso and image
    // chooser assignments above.
    this.registerFragmentMembersInjector =
        RegisterFragment_MembersInjector.create(
            provideNewApiServiceProvider,
            provideAuthHelperProvider,
            provideImageChooserHelperProvider,
            getPicassoProvider,
            provideApplicationContextProvider,
            provideGcmRegistrationHelperProvider,
            keweLoginManagerProvider);

    // Password reset fragment. It needs only the ApiService and the Context.
    this.forgotPassFragmentMembersInjector =
        ForgotPassFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideApplicationContextProvider);

    // Comments screen. It also reads the DatabaseHelper in addition to the API and auth providers.
    this.commentsFragmentMembersInjector =
        CommentsFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider, provideDatabaseHelperProvider);

    this.likesFragmentMembersInjector =
        LikesFragment_MembersInjector.create(provideNewApiServiceProvider);

    this.rekesFragmentMembersInjector =
        RekesFragment_MembersInjector.create(provideNewApiServiceProvider);

    this.postFragmentMembersInjector =
        PostFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideSharingHelperProvider);

    this.editPostFragmentMembersInjector =
        EditPostFragment_MembersInjector.create(provideNewApiServiceProvider);

    // Scoped repository, assigned just before postDetailViewMembersInjector, which is its only
    // consumer.
    this.provideDrawingRepositoryProvider =
        DoubleCheck.provider(
            ApiModule_ProvideDrawingRepositoryFactory.create(
                builder.apiModule, provideApplicationContextProvider));

    // A custom view injected with five shared providers. It receives the same SharingHelper and
    // Bus as the fragments.
    this.postDetailViewMembersInjector =
        PostDetailView_MembersInjector.create(
            provideNewApiServiceProvider,
            provideAuthHelperProvider,
            provideSharingHelperProvider,
            provideDrawingRepositoryProvider,
            provideEventBusProvider);

    this.activityFragmentMembersInjector =
        ActivityFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideEventBusProvider, provideAuthHelperProvider);

    // Conversation screen. It uses Picasso, so it must follow getPicassoProvider.
    this.conversationFragmentMembersInjector =
        ConversationFragment_MembersInjector.create(
            provideEventBusProvider,
            provideDatabaseHelperProvider,
            provideAuthHelperProvider,
            getPicassoProvider,
            provideNewApiServiceProvider);

    this.chatContactsFragmentMembersInjector =
        ChatContactsFragment_MembersInjector.create(
            provideEventBusProvider, provideAuthHelperProvider, provideDatabaseHelperProvider);

    this.followersListFragmentMembersInjector =
        FollowersListFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    // The Facebook helper factory takes the Context, AuthHelper and ApiService. It must be
    // assigned before the settings, sharing-settings and Facebook friend injectors.
    this.provideFacebookHelperProvider =
        DoubleCheck.provider(
            SocialConnectionModule_ProvideFacebookHelperFactory.create(
                builder.socialConnectionModule,
                provideApplicationContextProvider,
                provideAuthHelperProvider,
                provideNewApiServiceProvider));

    // The JobManager needs only the Context. It is placed before settings and story compose, which
    // take it.
    this.provideJobManagerProvider =
        DoubleCheck.provider(
            ApiModule_ProvideJobManagerFactory.create(
                builder.apiModule, provideApplicationContextProvider));

    // Settings receives eight providers, including the unscoped GCM helper and the scoped
    // JobManager.
    this.settingsFragmentMembersInjector =
        SettingsFragment_MembersInjector.create(
            provideAuthHelperProvider,
            provideDatabaseHelperProvider,
            provideGcmRegistrationHelperProvider,
            provideFacebookHelperProvider,
            provideNewApiServiceProvider,
            provideEventBusProvider,
            providePromptManagerProvider,
            provideJobManagerProvider);

    // Compose fragment. It needs Picasso and the sharing helper, both assigned earlier.
    this.composeFragmentMembersInjector =
        ComposeFragment_MembersInjector.create(
            provideNewApiServiceProvider,
            provideAuthHelperProvider,
            provideSharingHelperProvider,
            getPicassoProvider,
            provideDatabaseHelperProvider);

    this.searchUsersFragmentMembersInjector =
        SearchUsersFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideDatabaseHelperProvider);

    this.searchFeedFragmentMembersInjector =
        SearchFeedFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideDatabaseHelperProvider);

    // The edit-profile injector takes seven providers. The image chooser among them is unscoped,
    // so each injection may get a different chooser.
    this.editProfileFragmentMembersInjector =
        EditProfileFragment_MembersInjector.create(
            provideNewApiServiceProvider,
            getPicassoProvider,
            provideAuthHelperProvider,
            provideApplicationContextProvider,
            provideImageChooserHelperProvider,
            provideEventBusProvider,
            provideDatabaseHelperProvider);

    this.accountFragmentMembersInjector =
        AccountFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    // The three account dialogs on this and the next statements each get the same trio of
    // providers: ApiService, AuthHelper and Context.
    this.changeUsernameDialogFragmentMembersInjector =
        ChangeUsernameDialogFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider, provideApplicationContextProvider);

    this.changeEmailDialogFragmentMembersInjector =
        ChangeEmailDialogFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider, provideApplicationContextProvider);

    this.changePasswordDialogFragmentMembersInjector =
        ChangePasswordDialogFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider, provideApplicationContextProvider);

    this.notificationsSettingsFragmentMembersInjector =
        NotificationsSettingsFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider, provideApplicationContextProvider);

    // Twitter helper, built like the Facebook one. It must precede the sharing-settings and
    // Twitter friend injectors below.
    this.provideTwitterHelperProvider =
        DoubleCheck.provider(
            SocialConnectionModule_ProvideTwitterHelperFactory.create(
                builder.socialConnectionModule,
                provideApplicationContextProvider,
                provideAuthHelperProvider,
                provideNewApiServiceProvider));

    // Receives both social helpers, so it has to be wired after both of them.
    this.sharingSettingsFragmentMembersInjector =
        SharingSettingsFragment_MembersInjector.create(
            provideAuthHelperProvider, provideFacebookHelperProvider, provideTwitterHelperProvider);

    this.findFriendsSuggestedFragmentMembersInjector =
        FindFriendsSuggestedFragment_MembersInjector.create(provideNewApiServiceProvider);

    this.findFriendsFacebookFragmentMembersInjector =
        FindFriendsFacebookFragment_MembersInjector.create(
            provideAuthHelperProvider, provideNewApiServiceProvider, provideFacebookHelperProvider);

    this.findFriendsTwitterFragmentMembersInjector =
        FindFriendsTwitterFragment_MembersInjector.create(
            provideAuthHelperProvider, provideNewApiServiceProvider, provideTwitterHelperProvider);

    this.findFriendsContactsFragmentMembersInjector =
        FindFriendsContactsFragment_MembersInjector.create(
            provideAuthHelperProvider, provideNewApiServiceProvider);

    this.venuesFragmentMembersInjector =
        VenuesFragment_MembersInjector.create(provideNewApiServiceProvider);

    this.nearbyFragmentMembersInjector =
        NearbyFragment_MembersInjector.create(provideNewApiServiceProvider, getPicassoProvider);

    this.postPreviewFragmentMembersInjector =
        PostPreviewFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideSharingHelperProvider, provideAuthHelperProvider);

    this.followRequestsFragmentMembersInjector =
        FollowRequestsFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideEventBusProvider);

    // The push-listener service gets AuthHelper, Bus and DatabaseHelper. Messages it handles can
    // reach UI code through the shared Bus.
    this.myGcmListenerServiceMembersInjector =
        MyGcmListenerService_MembersInjector.create(
            provideAuthHelperProvider, provideEventBusProvider, provideDatabaseHelperProvider);

    // Registration service. It needs only the ApiService.
    this.registrationIntentServiceMembersInjector =
        RegistrationIntentService_MembersInjector.create(provideNewApiServiceProvider);

    this.stickerPacksFragmentMembersInjector =
        StickerPacksFragment_MembersInjector.create(
            provideDatabaseHelperProvider,
            provideNewApiServiceProvider,
            provideEventBusProvider,
            provideAuthHelperProvider);

    this.newMessageFragmentMembersInjector =
        NewMessageFragment_MembersInjector.create(provideDatabaseHelperProvider);

    this.shareProfileFragmentMembersInjector =
        ShareProfileFragment_MembersInjector.create(
            provideAuthHelperProvider, provideSharingHelperProvider);

    this.proMemberFragmentMembersInjector =
        ProMemberFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    this.subscriptionFragmentMembersInjector =
        SubscriptionFragment_MembersInjector.create(provideAuthHelperProvider);

    this.proPagerFragmentMembersInjector =
        ProPagerFragment_MembersInjector.create(provideAuthHelperProvider);

    this.proPaypalFragmentMembersInjector =
        ProPaypalFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    this.postsFeedFragmentMembersInjector =
        PostsFeedFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideSharingHelperProvider);

    this.dashboardPagerFragmentMembersInjector =
        DashboardPagerFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideEventBusProvider);

    this.proPaymentsFragmentMembersInjector =
        ProPaymentsFragment_MembersInjector.create(provideNewApiServiceProvider);

    this.proMembershipActivationFragmentMembersInjector =
        ProMembershipActivationFragment_MembersInjector.create(
            provideAuthHelperProvider, provideNewApiServiceProvider);

    this.trialFragmentMembersInjector =
        TrialFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    this.stickerPackFragmentMembersInjector =
        StickerPackFragment_MembersInjector.create(
            provideDatabaseHelperProvider,
            provideNewApiServiceProvider,
            getPicassoProvider,
            provideAuthHelperProvider);

    // Presenter provider for sticker screens. It must exist before
    // storyStickerFragmentMembersInjector, which takes it.
    this.storyStickerPresenterProvider =
        StoryStickerPresenter_Factory.create(
            MembersInjectors.<StoryStickerPresenter>noOp(),
            provideDatabaseHelperProvider,
            provideNewApiServiceProvider);

    this.storyStickerFragmentMembersInjector =
        StoryStickerFragment_MembersInjector.create(
            provideDatabaseHelperProvider,
            storyStickerPresenterProvider,
            provideNewApiServiceProvider);

    // MainFragment gets six providers, including the unscoped image chooser and the scoped
    // tutorial helper.
    this.mainFragmentMembersInjector =
        MainFragment_MembersInjector.create(
            provideAuthHelperProvider,
            provideImageChooserHelperProvider,
            provideNewApiServiceProvider,
            provideEventBusProvider,
            provideDatabaseHelperProvider,
            provideTutorialHelperProvider);

    // Story views share the scoped StoryCacheHelper with the story compose presenter and the
    // publish job.
    this.storyViewsFragmentMembersInjector =
        StoryViewsFragment_MembersInjector.create(
            provideDatabaseHelperProvider,
            provideNewApiServiceProvider,
            provideAuthHelperProvider,
            provideStoryCacheHelperProvider,
            provideEventBusProvider);

    this.storySettingsFragmentMembersInjector =
        StorySettingsFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    this.hideStoryFragmentMembersInjector =
        HideStoryFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    // Compose presenter, unscoped, with a no-op members injector. It must precede the compose
    // fragment's injector on the next statement.
    this.storyComposePresenterProvider =
        StoryComposePresenter_Factory.create(
            MembersInjectors.<StoryComposePresenter>noOp(),
            provideAuthHelperProvider,
            provideDatabaseHelperProvider,
            provideStoryCacheHelperProvider);

    // Combines the unscoped presenter with the scoped Bus and JobManager.
    this.storyComposeFragmentMembersInjector =
        StoryComposeFragment_MembersInjector.create(
            storyComposePresenterProvider, provideEventBusProvider, provideJobManagerProvider);

    // Publish jobs get the same scoped ApiService, DatabaseHelper, Bus, StoryCacheHelper and
    // AuthHelper as the screens, so a job and the UI work on one cache and one bus.
    this.publishStoryJobMembersInjector =
        PublishStoryJob_MembersInjector.create(
            provideNewApiServiceProvider,
            provideDatabaseHelperProvider,
            provideEventBusProvider,
            provideStoryCacheHelperProvider,
            provideAuthHelperProvider);

    this.musicBrowseFragmentMembersInjector =
        MusicBrowseFragment_MembersInjector.create(provideNewApiServiceProvider);

    // Music repository provider. It is assigned before the player, artist, song options and album
    // injectors that take it.
    this.musicRepositoryProvider =
        MusicRepository_Factory.create(
            provideDatabaseHelperProvider, provideNewApiServiceProvider);

    // The player fragment's only dependency is the unscoped repository provider.
    this.musicPlayerFragmentMembersInjector =
        MusicPlayerFragment_MembersInjector.create(musicRepositoryProvider);

    this.musicPagerFragmentMembersInjector =
        MusicPagerFragment_MembersInjector.create(provideEventBusProvider);

    this.musicSearchFragmentMembersInjector =
        MusicSearchFragment_MembersInjector.create(
            provideEventBusProvider, provideNewApiServiceProvider, provideDatabaseHelperProvider);

    this.musicRecentSearchFragmentMembersInjector =
        MusicRecentSearchFragment_MembersInjector.create(provideDatabaseHelperProvider);

    this.artistDetailFragmentMembersInjector =
        ArtistDetailFragment_MembersInjector.create(
            provideNewApiServiceProvider, musicRepositoryProvider);

    this.songOptionsFragmentMembersInjector =
        SongOptionsFragment_MembersInjector.create(
            provideNewApiServiceProvider, musicRepositoryProvider);

    this.playlistDetailFragmentMembersInjector =
        PlaylistDetailFragment_MembersInjector.create(provideDatabaseHelperProvider);

    this.albumDetailFragmentMembersInjector =
        AlbumDetailFragment_MembersInjector.create(musicRepositoryProvider);

    // The playback service needs only the ApiService.
    this.mediaPlaybackServiceMembersInjector =
        MediaPlaybackService_MembersInjector.create(provideNewApiServiceProvider);

    this.musicMyFragmentMembersInjector =
        MusicMyFragment_MembersInjector.create(provideNewApiServiceProvider);

    this.composeLinkFragmentMembersInjector =
        ComposeLinkFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    this.userProfileFeedFragmentMembersInjector =
        UserProfileFeedFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideEventBusProvider, provideAuthHelperProvider);

    this.subscriptionPurchaseFragmentMembersInjector =
        SubscriptionPurchaseFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    this.dashboardFragmentMembersInjector =
        DashboardFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    this.subscriptionPhotoFragmentMembersInjector =
        SubscriptionPhotoFragment_MembersInjector.create(
            provideAuthHelperProvider, provideNewApiServiceProvider);

    this.linkAccountFragmentMembersInjector =
        LinkAccountFragment_MembersInjector.create(
            provideAuthHelperProvider,
            provideGcmRegistrationHelperProvider,
            provideNewApiServiceProvider,
            provideApplicationContextProvider);

    // The last step of the first pass. The landing screen gets only the login manager provider.
    this.landingActivityMembersInjector =
        LandingActivity_MembersInjector.create(keweLoginManagerProvider);
  }

  /**
   * Continues the wiring. Its three injectors depend only on the AuthHelper and ApiService
   * providers, which initialize has already assigned, so this method must run second.
   */
  @SuppressWarnings("unchecked")
  private void initialize2(final Builder builder) {

    // Tier purchase fragment, wired like the other purchase screens: ApiService plus AuthHelper.
    this.subscriptionTierPurchaseFragmentMembersInjector =
        SubscriptionTierPurchaseFragment_MembersInjector.create(
            provideNewApiServiceProvider, provideAuthHelperProvider);

    this.subscribePopupFragmentMembersInjector =
        SubscribePopupFragment_MembersInjector.create(provideAuthHelperProvider);

    // The "what's new" fragment needs only AuthHelper.
    this.whatsNewFragmentMembersInjector =
        WhatsNewFragment_MembersInjector.create(provideAuthHelperProvider);
  }

  /**
   * Each inject method forwards its already-created target to the injector prepared for its type,
   * which sets that target's injectable fields from the providers chosen in initialize.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(ChatService service) {
    // A ChatService injected here gets its manager from the unscoped chat manager provider at this
    // moment.
    chatServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(FriendsFeedFragment fragment) {
    // Each call may leave the fragment with a different presenter, because that provider is
    // unscoped.
    friendsFeedFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ChatsFragment fragment) {
    chatsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(LoginFragment fragment) {
    // The fragment's login manager comes from keweLoginManagerProvider, whose managers are
    // themselves filled by keweLoginManagerMembersInjector.
    loginFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(RegisterFragment fragment) {
    registerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ForgotPassFragment fragment) {
    forgotPassFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(CommentsFragment fragment) {
    commentsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(LikesFragment fragment) {
    likesFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(RekesFragment fragment) {
    rekesFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(PostFragment fragment) {
    postFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(EditPostFragment fragment) {
    editPostFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(PostDetailView postDetailView) {
    // Views can be injected as well as fragments. This fills the PostDetailView's five fields.
    postDetailViewMembersInjector.injectMembers(postDetailView);
  }

  @Override
  public void inject(ActivityFragment fragment) {
    activityFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ConversationFragment fragment) {
    conversationFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ChatContactsFragment fragment) {
    chatContactsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FollowersListFragment fragment) {
    followersListFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    // Fills eight fields; three of the values come from scoped social and job providers.
    settingsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ComposeFragment fragment) {
    composeFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SearchUsersFragment fragment) {
    searchUsersFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SearchFeedFragment fragment) {
    searchFeedFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(EditProfileFragment fragment) {
    editProfileFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AccountFragment fragment) {
    accountFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ChangeUsernameDialogFragment fragment) {
    changeUsernameDialogFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ChangeEmailDialogFragment fragment) {
    changeEmailDialogFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ChangePasswordDialogFragment fragment) {
    changePasswordDialogFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(NotificationsSettingsFragment fragment) {
    notificationsSettingsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SharingSettingsFragment fragment) {
    sharingSettingsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FindFriendsSuggestedFragment fragment) {
    findFriendsSuggestedFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FindFriendsFacebookFragment fragment) {
    findFriendsFacebookFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FindFriendsTwitterFragment fragment) {
    findFriendsTwitterFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FindFriendsContactsFragment fragment) {
    findFriendsContactsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(VenuesFragment fragment) {
    venuesFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(NearbyFragment fragment) {
    nearbyFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(PostPreviewFragment fragment) {
    postPreviewFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FollowRequestsFragment fragment) {
    followRequestsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MyGcmListenerService service) {
    // The push-listener service must call this itself, because the component does not create
    // services.
    myGcmListenerServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(RegistrationIntentService service) {
    registrationIntentServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(StickerPacksFragment fragment) {
    stickerPacksFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(NewMessageFragment fragment) {
    newMessageFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProfilePhotoActivity activity) {
    // No injector is prepared for this type. The no-op injector leaves the activity exactly as it
    // was, so this call has no effect on it.
    MembersInjectors.<ProfilePhotoActivity>noOp().injectMembers(activity);
  }

  @Override
  public void inject(ShareProfileFragment fragment) {
    shareProfileFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProMemberFragment fragment) {
    proMemberFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SubscriptionFragment fragment) {
    subscriptionFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProPagerFragment fragment) {
    proPagerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProPaypalFragment fragment) {
    proPaypalFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(PostsFeedFragment fragment) {
    postsFeedFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DashboardPagerFragment fragment) {
    dashboardPagerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProPaymentsFragment fragment) {
    proPaymentsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProMembershipActivationFragment fragment) {
    proMembershipActivationFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TrialFragment fragment) {
    trialFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StickerPackFragment fragment) {
    stickerPackFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StoryStickerFragment fragment) {
    // The sticker fragment receives a presenter from the unscoped provider, along with the shared
    // DatabaseHelper and ApiService.
    storyStickerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MainFragment fragment) {
    mainFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StoryViewsFragment fragment) {
    storyViewsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StorySettingsFragment fragment) {
    storySettingsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(HideStoryFragment fragment) {
    hideStoryFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StoryComposeFragment fragment) {
    // Story compose fragments receive a presenter together with the shared Bus and JobManager.
    storyComposeFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(KeweChatManager chatManager) {
    // A no-op for this type. A manager passed in keeps only what it received when it was
    // constructed; the chat manager provider is where its inputs are wired.
    MembersInjectors.<KeweChatManager>noOp().injectMembers(chatManager);
  }

  @Override
  public void inject(PublishStoryJob publishStoryJob) {
    // This component has no provider for PublishStoryJob, so the job object must be passed in here
    // to receive the five dependencies wired in initialize.
    publishStoryJobMembersInjector.injectMembers(publishStoryJob);
  }

  @Override
  public void inject(MusicBrowseFragment fragment) {
    musicBrowseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MusicPlayerFragment fragment) {
    // Gives the player fragment a repository from the unscoped MusicRepository provider.
    musicPlayerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MusicPagerFragment fragment) {
    musicPagerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MusicSearchFragment fragment) {
    musicSearchFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MusicRecentSearchFragment fragment) {
    musicRecentSearchFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ArtistDetailFragment fragment) {
    artistDetailFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SongOptionsFragment fragment) {
    songOptionsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(PlaylistDetailFragment fragment) {
    playlistDetailFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AlbumDetailFragment fragment) {
    albumDetailFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MediaPlaybackService service) {
    // The media playback service is filled with the shared ApiService only.
    mediaPlaybackServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(MusicMyFragment fragment) {
    musicMyFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SlidingNewContentTypePicker picker) {
    // A no-op for this view type, so passing a picker leaves its fields untouched.
    MembersInjectors.<SlidingNewContentTypePicker>noOp().injectMembers(picker);
  }

  @Override
  public void inject(ComposeLinkFragment fragment) {
    composeLinkFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(UserProfileFeedFragment fragment) {
    userProfileFeedFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SubscriptionPurchaseFragment fragment) {
    subscriptionPurchaseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DashboardFragment fragment) {
    dashboardFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SubscriptionPhotoFragment fragment) {
    subscriptionPhotoFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(LinkAccountFragment fragment) {
    linkAccountFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(LandingActivity landingActivity) {
    // The landing screen's only injected dependency is the login manager provider.
    landingActivityMembersInjector.injectMembers(landingActivity);
  }

  @Override
  public void inject(SubscriptionTierPurchaseFragment fragment) {
    // Uses an injector assigned in initialize2. Calling it is only meaningful after the
    // constructor has run both passes, which builder().build() ensures.
    subscriptionTierPurchaseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SubscribePopupFragment fragment) {
    subscribePopupFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(WhatsNewFragment fragment) {
    // The last inject method. Its injector comes from initialize2 and supplies AuthHelper only.
    whatsNewFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public AuthHelper getAuthHelper() {
    // Returns the component's single AuthHelper. The first call creates it, and the Context it
    // needs, if no earlier injection or getter has done so; every later call returns the same
    // object.
    return provideAuthHelperProvider.get();
  }

  @Override
  public TutorialHelper getTutorialHelper() {
    // Scoped, so the tutorial helper is created once and shared with the injected main and
    // friends-feed fragments.
    return provideTutorialHelperProvider.get();
  }

  @Override
  public PromptManager getPromptManager() {
    return providePromptManagerProvider.get();
  }

  @Override
  public ImageChooserHelper getImageChooserHelper() {
    // Unlike most getters here, this one reads an unscoped provider. The component caches nothing,
    // so two calls can give different helpers depending on the module method.
    return provideImageChooserHelperProvider.get();
  }

  @Override
  public DatabaseHelper getDatabaseHelper() {
    // Returns the shared DatabaseHelper. The first call triggers the Context provider as well.
    return provideDatabaseHelperProvider.get();
  }

  @Override
  public Bus getEventBus() {
    // Same Bus that every injected class holds.
    return provideEventBusProvider.get();
  }

  @Override
  public TwitterConnectHelper getTwitterConnectHelper() {
    // The first call builds the Twitter helper and, if missing, the Context, AuthHelper and
    // ApiService it depends on.
    return provideTwitterHelperProvider.get();
  }

  @Override
  public FacebookConnectHelper getFacebookConnectHelper() {
    return provideFacebookHelperProvider.get();
  }

  @Override
  public StoryCacheHelper getStoryCacheHelper() {
    // Returns the single StoryCacheHelper. Its first creation may also create the DatabaseHelper,
    // AuthHelper, Context and SimpleCache.
    return provideStoryCacheHelperProvider.get();
  }

  @Override
  public SimpleCache getExoPlayerCache() {
    // The same SimpleCache object that the story cache helper was built with.
    return provideExoPlayerCacheProvider.get();
  }

  @Override
  public ApiService getApiService() {
    // One ApiService per component, shared with nearly every injector.
    return provideNewApiServiceProvider.get();
  }

  @Override
  public KeweChatManager getChatManager() {
    // Reads the unscoped chat manager provider, so repeated calls are not guaranteed to return the
    // same manager.
    return provideChatManagerProvider.get();
  }

  @Override
  public Context getContext() {
    // The Context from the caller's AppModule, cached after the first call.
    return provideApplicationContextProvider.get();
  }

  @Override
  public JobManager getJobManager() {
    // Shared JobManager, the same instance that settings and story compose fragments receive.
    return provideJobManagerProvider.get();
  }

  /**
   * Collects module instances. Only appModule is mandatory; the other four are replaced by default
   * instances in build() when left unset.
   */
  public static final class Builder {
    private ApiModule apiModule;

    private AppModule appModule;

    private AuthModule authModule;

    private SocialConnectionModule socialConnectionModule;

    private StoreModule storeModule;

    /**
     * Private, so builder() is the only way to get a Builder.
     */
    private Builder() {}

    /**
     * Checks appModule first, so a missing one fails with an IllegalStateException whose message
     * is the module's canonical class name followed by " must be set", before any default is
     * created. Each call makes a new component with its own cached objects.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (authModule == null) {
        // The default is stored in the field rather than a local, so a second build() on the same
        // Builder reuses this same AuthModule.
        this.authModule = new AuthModule();
      }
      if (storeModule == null) {
        // Default StoreModule, kept in the field for later builds from this Builder.
        this.storeModule = new StoreModule();
      }
      if (apiModule == null) {
        // Default ApiModule. Most of the providers in initialize take this module.
        this.apiModule = new ApiModule();
      }
      if (socialConnectionModule == null) {
        // Default social module, used only by the Facebook and Twitter helper factories.
        this.socialConnectionModule = new SocialConnectionModule();
      }
      // The constructor reads the module fields once. Changing this Builder after this point does
      // not affect the component already returned.
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected here with checkNotNull, so the missing-module error in build() only
      // occurs when this setter was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      // Replaces the default ApiModule. Calling it twice keeps the last value, and null fails here
      // rather than in build().
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder authModule(AuthModule authModule) {
      // Overrides the AuthModule default used by the AuthHelper and GCM helper factories.
      this.authModule = Preconditions.checkNotNull(authModule);
      return this;
    }

    public Builder storeModule(StoreModule storeModule) {
      // Overrides the StoreModule default that supplies the DatabaseHelper factory.
      this.storeModule = Preconditions.checkNotNull(storeModule);
      return this;
    }

    public Builder socialConnectionModule(SocialConnectionModule socialConnectionModule) {
      // Overrides the default social module behind the Facebook and Twitter helpers. Null is
      // rejected at once.
      this.socialConnectionModule = Preconditions.checkNotNull(socialConnectionModule);
      return this;
    }
  }
}
