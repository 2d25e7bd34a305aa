/*
 * Implements ApiService without any network access. Three callback methods, getFriendsFeed,
 * getLikes and getActivity, build a response holding limit copies of one sample entity and call
 * success at once on the caller's thread. Every other callback method returns without calling its
 * callback. Every method returning an Observable, plus getFeedResponse, returns null. The class
 * has no fields, so calls share no state and may come in any order.
 */
package com.garverex.kewe.net;

import com.garverex.kewe.data.entity.Activity;
import com.garverex.kewe.data.entity.Attachment;
import com.garverex.kewe.data.entity.EmojiCategory;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.PostLink;
import com.garverex.kewe.data.entity.StickerPack;
import com.garverex.kewe.data.entity.StoryOverlay;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.entity.Venue;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.request.AddToPlaylistBody;
import com.garverex.kewe.data.request.AnswerFollowRequestBody;
import com.garverex.kewe.data.request.ArchiveChatsBody;
import com.garverex.kewe.data.request.ChatNotificationBody;
import com.garverex.kewe.data.request.CommentBody;
import com.garverex.kewe.data.request.CreatePlaylistBody;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.request.FindFriendsBody;
import com.garverex.kewe.data.request.HideStoriesBody;
import com.garverex.kewe.data.request.JabberTranslateBody;
import com.garverex.kewe.data.request.LinkValidationBody;
import com.garverex.kewe.data.request.LocationBody;
import com.garverex.kewe.data.request.LoginBody;
import com.garverex.kewe.data.request.LogoutBody;
import com.garverex.kewe.data.request.PaypalBody;
import com.garverex.kewe.data.request.PostBody;
import com.garverex.kewe.data.request.ReportStoryBody;
import com.garverex.kewe.data.request.ReportUserBody;
import com.garverex.kewe.data.request.ResetPasswordBody;
import com.garverex.kewe.data.request.SubscribeBody;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.ActivityResponse;
import com.garverex.kewe.data.response.AlbumsResponse;
import com.garverex.kewe.data.response.AnswerFollowRequestResponse;
import com.garverex.kewe.data.response.ArtistsResponse;
import com.garverex.kewe.data.response.BlockResponse;
import com.garverex.kewe.data.response.ChatArchiveResponse;
import com.garverex.kewe.data.response.CollectionResponse;
import com.garverex.kewe.data.response.CollectionsResponse;
import com.garverex.kewe.data.response.CommentResponse;
import com.garverex.kewe.data.response.CommentsResponse;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.ExploreResponse;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.LikeResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.MusicBrowseResponse;
import com.garverex.kewe.data.response.MusicMeResponse;
import com.garverex.kewe.data.response.MusicSearchResponse;
import com.garverex.kewe.data.response.PaypalResponse;
import com.garverex.kewe.data.response.PlaylistsResponse;
import com.garverex.kewe.data.response.PopularResponse;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.data.response.PreloadPostResponse;
import com.garverex.kewe.data.response.ProDashboardResponse;
import com.garverex.kewe.data.response.ProMemberPaymentsResponse;
import com.garverex.kewe.data.response.ProMemberStatsResponse;
import com.garverex.kewe.data.response.ProUploadBackgroundResponse;
import com.garverex.kewe.data.response.ProfileSettings;
import com.garverex.kewe.data.response.RekePostResponse;
import com.garverex.kewe.data.response.ReportResponse;
import com.garverex.kewe.data.response.ShareServicesResponse;
import com.garverex.kewe.data.response.StickersResponse;
import com.garverex.kewe.data.response.StoriesResponse;
import com.garverex.kewe.data.response.StoryResponse;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.data.response.SuggestFriendsResponse;
import com.garverex.kewe.data.response.SuggestedFriendsResponse;
import com.garverex.kewe.data.response.TagsResponse;
import com.garverex.kewe.data.response.TermsResponse;
import com.garverex.kewe.data.response.UnfollowResponse;
import com.garverex.kewe.data.response.UnreadCountResponse;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.data.response.ValidateResponse;
import com.garverex.kewe.data.response.WeatherResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import rx.Observable;

public class MockApiService implements ApiService {
    /**
     * Returns without calling the callback, so neither success nor failure ever reaches the
     * caller. The same holds for every empty callback method below.
     */
    @Override
    public void validateUsername(String username, Callback<ValidateResponse> response) {

    }

    @Override
    public void updateProfile(UserDetails user, TypedFile bitmap, Callback<MessageResponse> response) {

    }

    @Override
    public void getUserProfile(Callback<User> response) {

    }

    @Override
    public void getUserProfile(String username, Callback<User> response) {

    }

    /**
     * Observable overload of getFollowerList. It returns null, so subscribing to or chaining on
     * the result throws NullPointerException. The callback overload further down is a separate
     * method that does nothing.
     */
    @Override
    public Observable<UsersResponse> getFollowerList(String username, int limit, int offset) {
        return null;
    }

    @Override
    public void getFollowingList(String username, int limit, int offset, Callback<UsersResponse> response) {

    }

    @Override
    public void getFollowingActivity(int limit, int offset, boolean resetUnreadCount, Callback<ActivityResponse> response) {

    }

    @Override
    public void getFollowerList(String username, int limit, int offset, Callback<UsersResponse> response) {

    }

    @Override
    public void follow(String username, JSONObject json, Callback<FollowResponse> response) {

    }

    @Override
    public void unfollow(String username, JSONObject json, Callback<UnfollowResponse> response) {

    }

    @Override
    public void logout(LogoutBody body, Callback<MessageResponse> response) {

    }

    /**
     * The artist, song and album methods from here through trackSongPlayed ignore their id and
     * body and all return null.
     */
    @Override
    public Observable<MessageResponse> followArtist(int artistId, Object body) {
        return null;
    }

    @Override
    public Observable<MessageResponse> unfollowArtist(int artistId, Object body) {
        return null;
    }

    @Override
    public Observable<MessageResponse> saveSong(int songId, Object body) {
        return null;
    }

    @Override
    public Observable<MessageResponse> saveAlbum(int songId, Object body) {
        return null;
    }

    @Override
    public Observable<MessageResponse> removeSong(int songId, Object body) {
        return null;
    }

    @Override
    public Observable<MessageResponse> removeAlbum(int songId, Object body) {
        return null;
    }

    @Override
    public Observable<MessageResponse> trackSongPlayed(int songId, Object body) {
        return null;
    }

    /**
     * blockUser and unblockUser ignore the username and JSON and never report back through the
     * callback.
     */
    @Override
    public void blockUser(String username, JSONObject json, Callback<BlockResponse> response) {

    }

    @Override
    public void unblockUser(String username, JSONObject json, Callback<BlockResponse> response) {

    }

    /**
     * Returns null, not an Observable, whatever id is passed.
     */
    @Override
    public Observable<MessageResponse> hideSuggestedFriend(String id, JSONObject json) {
        return null;
    }

    @Override
    public void updatePost(String id, PostBody body, Callback<PostsResponse> response) {

    }

    @Override
    public void rekePost(String id, FeedDetails feed, Callback<RekePostResponse> response) {

    }

    /**
     * makePostPro and makePostPublic ignore both arguments and return null.
     */
    @Override
    public Observable<MessageResponse> makePostPro(String id, Object body) {
        return null;
    }

    @Override
    public Observable<MessageResponse> makePostPublic(String id, Object body) {
        return null;
    }

    @Override
    public void deletePost(String id, JSONObject json, Callback<MessageResponse> response) {

    }

    @Override
    public void like(String id, JSONObject json, Callback<LikeResponse> response) {

    }

    @Override
    public void unlike(String id, JSONObject json, Callback<LikeResponse> response) {

    }

    @Override
    public void unlockStickerPack(int stickerId, JSONObject json, Callback<MessageResponse> response) {

    }

    @Override
    public void deleteStickerPack(int stickerId, Callback<MessageResponse> response) {

    }

    /**
     * Callback overload of getPopular, which does nothing. The Observable overload taking offset
     * and limit returns null.
     */
    @Override
    public void getPopular(int totalItems, Callback<PopularResponse> response) {

    }

    /**
     * This overload, the two that follow and the Observable overload below all ignore the feed and
     * the files. The callback versions never call back, and the Observable version returns null.
     */
    @Override
    public void createPost(FeedDetails feed, TypedFile bitmap, TypedFile mPaths, Callback<CreatePostResponse> response) {

    }

    @Override
    public void createPost(FeedDetails feed, TypedFile bitmap, Callback<CreatePostResponse> response) {

    }

    @Override
    public void createPost(FeedDetails feed, Callback<CreatePostResponse> response) {

    }

    @Override
    public Observable<CreatePostResponse> createPost(FeedDetails feed, TypedFile bitmap, TypedFile mPaths) {
        return null;
    }

    @Override
    public void getPost(String id, Callback<PostsResponse> response) {

    }

    @Override
    public void getActivityUnreadCount(Callback<UnreadCountResponse> response) {

    }

    /**
     * Ignores time and user, so every call returns the same page and paging by time never moves
     * on.
     */
    @Override
    public void getFriendsFeed(int limit, long time, String user, Callback<PostsResponse> response) {
        PostsResponse postsResponse = new PostsResponse();
        // size mirrors limit, not a count of distinct posts. A negative limit sets a negative size
        // while records stays empty.
        postsResponse.size = limit;
        postsResponse.records = new ArrayList<>();
        // One Post instance is added to every slot of the list, so changing the text of one record
        // changes them all.
        Post post = new Post();
        post.text = "Lorem ipsum";
        // With limit 3 the loop adds the same post three times, giving records of length 3 with
        // size 3. With limit 0 the list is empty.
        for (int i = 0; i < limit; i++) {
            postsResponse.records.add(post);
        }
        // success runs synchronously before getFriendsFeed returns, with a null Response. A
        // callback that reads headers or the status from the Response must handle null.
        response.success(postsResponse, null);
    }

    /**
     * getMyFeed and getUserFeed take the same paging arguments as getFriendsFeed but produce no
     * records and never call back.
     */
    @Override
    public void getMyFeed(int limit, long time, String username, Callback<PostsResponse> response) {

    }

    @Override
    public void getUserFeed(String username, int limit, long time, String user, Callback<PostsResponse> response) {

    }

    /**
     * Neither the live nor the sandbox PayPal method uses its body, and neither calls back.
     */
    @Override
    public void connectPaypal(PaypalBody body, Callback<PaypalResponse> response) {

    }

    @Override
    public void connectPaypalSandbox(PaypalBody body, Callback<PaypalResponse> response) {

    }

    @Override
    public void disconnectPaypal(JSONObject json, Callback<MessageResponse> response) {

    }

    @Override
    public void unsubscribeProUser(String username, Callback<MessageResponse> callback) {

    }

    @Override
    public void activateMembership(JSONObject json, Callback<MessageResponse> callback) {

    }

    @Override
    public void deactivateMembership(Callback<MessageResponse> callback) {

    }

    /**
     * The comment methods through reportComment ignore the post or comment id and never call back.
     */
    @Override
    public void getComments(String id, int limit, String user, Callback<CommentsResponse> response) {

    }

    @Override
    public void postComment(String id, CommentBody body, Callback<CommentResponse> response) {

    }

    @Override
    public void deleteComment(String id, JSONObject json, Callback<MessageResponse> response) {

    }

    @Override
    public void reportComment(String id, JSONObject json, Callback<MessageResponse> response) {

    }

    @Override
    public void searchTag(String tag, int limit, Callback<PostsResponse> response) {

    }

    /**
     * Unlike getLikes below, getRekes builds no sample users and never calls back.
     */
    @Override
    public void getRekes(String activityId, int limit, String beforeUserId, Callback<UsersResponse> response) {

    }

    /**
     * activityId and beforeUserId are ignored, so each call gives the same limit users regardless
     * of which activity or page is asked for.
     */
    @Override
    public void getLikes(String activityId, int limit, String beforeUserId, Callback<UsersResponse> response) {
        UsersResponse usersResponse = new UsersResponse();
        // Set to limit, matching records.size() whenever limit is zero or more.
        usersResponse.size = limit;
        usersResponse.records = new ArrayList<>();
        // A single User fills every slot. With limit 2, records holds two references to the same
        // user.
        User user = new User();
        user.name = "Sam Rivers";
        user.username = "samr";
        user.imageCdnUrl = "http://cdn.sample.example/images/avatar/thumb_sample.jpeg";
        for (int i = 0; i < limit; i++) {
            usersResponse.records.add(user);
        }
        // Delivered synchronously with a null Response, like getFriendsFeed.
        response.success(usersResponse, null);
    }

    /**
     * offset and resetUnreadCount are ignored, so paging by offset returns the same records each
     * time.
     */
    @Override
    public void getActivity(int limit, int offset, boolean resetUnreadCount, Callback<ActivityResponse> response) {
        ActivityResponse activityResponse = new ActivityResponse();
        activityResponse.size = limit;
        activityResponse.records = new ArrayList<>();
        // One Activity instance with fixed from and to names is shared by every record.
        Activity activity = new Activity();
        activity.fromName = "Sam";
        activity.fromUsername = "sam";
        activity.toName = "Robin";
        activity.toUsername = "robin";
        activity.text = "Lorem Ipsum";
        // With limit 4, records holds four references to the same activity.
        for (int i = 0; i < limit; i++) {
            activityResponse.records.add(activity);
        }
        // Called before getActivity returns, on the caller's thread, with a null Response.
        response.success(activityResponse, null);
    }

    /**
     * Observable overload of preloadPost. It returns null, while the callback overload further
     * down does nothing.
     */
    @Override
    public Observable<PreloadPostResponse> preloadPost(TypedFile image, TypedFile paths) {
        return null;
    }

    @Override
    public Observable<Playlist> createPlaylist(CreatePlaylistBody body) {
        return null;
    }

    @Override
    public Observable<PlaylistsResponse> getMyPlaylists() {
        return null;
    }

    @Override
    public Observable<MessageResponse> deletePlaylist(int playlistId) {
        return null;
    }

    @Override
    public Observable<MessageResponse> addToPlaylist(int playlistId, AddToPlaylistBody body) {
        return null;
    }

    /**
     * getWeather and lookaround ignore the coordinates and distance and return null.
     */
    @Override
    public Observable<WeatherResponse> getWeather(double latitude, double longitude) {
        return null;
    }

    @Override
    public Observable<MessageResponse> removeFromPlaylist(int playlistId, int postId) {
        return null;
    }

    @Override
    public Observable<List<User>> lookaround(double latitude, double longitude, float distance) {
        return null;
    }

    @Override
    public Observable<AlbumsResponse> getSavedAlbums() {
        return null;
    }

    @Override
    public Observable<Playlist> getSavedSongs() {
        return null;
    }

    @Override
    public Observable<ExploreResponse> getDiscover() {
        return null;
    }

    @Override
    public Observable<UsersResponse> getSuggested() {
        return null;
    }

    @Override
    public Observable<TagsResponse> getPopularTags() {
        return null;
    }

    @Override
    public Observable<UsersResponse> getHiddenStories() {
        return null;
    }

    @Override
    public Observable<SuggestFriendsResponse> getSuggestFriends(boolean canLoadContacts) {
        return null;
    }

    @Override
    public Observable<MessageResponse> hideStories(HideStoriesBody body) {
        return null;
    }

    @Override
    public Observable<UsersResponse> findFriends(FindFriendsBody body) {
        return null;
    }

    /**
     * Callback overload of findFriends. It never calls back, while the Observable overload just
     * above returns null.
     */
    @Override
    public void findFriends(FindFriendsBody body, Callback<UsersResponse> response) {

    }

    @Override
    public Observable<PopularResponse> getPopular(int offset, int limit) {
        return null;
    }

    @Override
    public Observable<MusicSearchResponse> getMusicSearch(String query) {
        return null;
    }

    @Override
    public Observable<MusicMeResponse> getMusicMe() {
        return null;
    }

    @Override
    public Observable<ArtistsResponse> getFollowedArtists() {
        return null;
    }

    @Override
    public Observable<StickersResponse> getRecommendedStickers() {
        return null;
    }

    @Override
    public Observable<PostsResponse> getFeed(String type, String jabber, int limit, long time) {
        return null;
    }

    /**
     * Returns a PostsResponse directly instead of an Observable, and it is null, so reading
     * records from the result throws NullPointerException.
     */
    @Override
    public PostsResponse getFeedResponse(String type, String jabber, int limit, long time) {
        return null;
    }

    @Override
    public Observable<MusicBrowseResponse> getMusicBrowse() {
        return null;
    }

    @Override
    public Observable<ShareServicesResponse> getShareServices() {
        return null;
    }

    /**
     * The pro subscriber, dashboard, payment, stats and background methods all return null and
     * ignore their arguments.
     */
    @Override
    public Observable<UsersResponse> getProSubscribers(String usernameOrId) {
        return null;
    }

    @Override
    public Observable<ProDashboardResponse> getProDashboard() {
        return null;
    }

    @Override
    public Observable<ProMemberPaymentsResponse> getProMemberPayments() {
        return null;
    }

    @Override
    public Observable<ProMemberStatsResponse> getProMemberStats() {
        return null;
    }

    @Override
    public Observable<ProUploadBackgroundResponse> removeProBackground(Object body) {
        return null;
    }

    @Override
    public Observable<ProUploadBackgroundResponse> uploadProBackground(TypedFile body) {
        return null;
    }

    @Override
    public Observable<TermsResponse> getTerms() {
        return null;
    }

    @Override
    public Observable<MessageResponse> acceptTerms(Object body) {
        return null;
    }

    /**
     * viewStory and deleteStory return null for any storyId.
     */
    @Override
    public Observable<MessageResponse> viewStory(String storyId, JSONObject json) {
        return null;
    }

    @Override
    public Observable<MessageResponse> deleteStory(String storyId) {
        return null;
    }

    /**
     * Both postAttachment overloads and getAttachment never call back, so no Attachment is ever
     * delivered.
     */
    @Override
    public void postAttachment(String recipient, String type, TypedFile image, TypedFile mPaths, Callback<Attachment> response) {

    }

    @Override
    public void postAttachment(String recipient, TypedFile image, Callback<Attachment> response) {

    }

    @Override
    public void getAttachment(int id, Callback<Attachment> response) {

    }

    @Override
    public void searchUser(String query, int limit, Callback<UsersResponse> response) {

    }

    @Override
    public void searchMention(String username, int limit, Callback<PostsResponse> response) {

    }

    /**
     * renewToken never calls back, so a caller waiting for a renewed User receives none.
     */
    @Override
    public void renewToken(String token, Callback<User> callback) {

    }

    @Override
    public void getSettings(Callback<ProfileSettings> response) {

    }

    @Override
    public void resetPassword(ResetPasswordBody body, Callback<MessageResponse> response) {

    }

    @Override
    public void sendChatNotification(ChatNotificationBody body, Callback<MessageResponse> callback) {

    }

    /**
     * login and register never call back, so no User is ever produced from the credentials or the
     * profile fields.
     */
    @Override
    public void login(LoginBody body, Callback<User> response) {

    }

    @Override
    public void register(String username, String password, String email, String firstName, TypedFile bitmap, String lastName, String dob, String coc, Callback<User> callback) {

    }

    @Override
    public void preloadPost(TypedFile bitmap, TypedFile mPaths, Callback<PreloadPostResponse> clback) {

    }

    /**
     * subscribeUser and unsubscribeUser take a raw Response callback and never invoke it.
     */
    @Override
    public void subscribeUser(String jabber, JSONObject json, Callback<Response> response) {

    }

    @Override
    public void unsubscribeUser(String jabber, Callback<Response> response) {

    }

    @Override
    public void getSuggestedFriends(Callback<SuggestedFriendsResponse> response) {

    }

    /**
     * getFollowRequestsList and answerFollowRequest never call back.
     */
    @Override
    public void getFollowRequestsList(Callback<List<User>> response) {

    }

    @Override
    public void answerFollowRequest(AnswerFollowRequestBody body, Callback<AnswerFollowRequestResponse> response) {

    }

    /**
     * Both getStories overloads return null, with or without a userId.
     */
    @Override
    public Observable<StoriesResponse> getStories() {
        return null;
    }

    @Override
    public Observable<StoriesResponse> getStories(String userId) {
        return null;
    }

    /**
     * Ignores every file and the overlay list and returns null.
     */
    @Override
    public Observable<StoryResponse> createStory(TypedFile image, TypedFile video, TypedFile videoThumb, List<StoryOverlay> overlays, TypedFile drawingImage) {
        return null;
    }

    @Override
    public void subscribeConsumer(SubscribeBody body, Callback<SubscribeResponse> callback) {

    }

    @Override
    public void subscribeProUser(String usernameOrId, Object body, Callback<SubscribeResponse> callback) {

    }

    @Override
    public void getStickers(Callback<List<StickerPack>> response) {

    }

    /**
     * Returns null rather than an Observable of the raw Response.
     */
    @Override
    public Observable<Response> translateJabberUsernames(JabberTranslateBody jabbers) {
        return null;
    }

    @Override
    public void getJabberUserProfile(String jabber, Callback<User> response) {

    }

    @Override
    public void reportUser(ReportUserBody body, Callback<ReportResponse> response) {

    }

    @Override
    public void reportPost(String jabber, JSONObject json, Callback<MessageResponse> response) {

    }

    @Override
    public void reportStory(ReportStoryBody body, Callback<MessageResponse> response) {

    }

    /**
     * getLocation and createLocation ignore their arguments and never call back.
     */
    @Override
    public void getLocation(double latitude, double longitude, String query, Callback<List<Venue>> response) {

    }

    @Override
    public void createLocation(LocationBody body, Callback<MessageResponse> response) {

    }

    /**
     * The emoji, link validation, chat archive and collection methods return null for any input.
     */
    @Override
    public Observable<List<EmojiCategory>> getEmojis() {
        return null;
    }

    @Override
    public Observable<PostLink> validateLink(LinkValidationBody body) {
        return null;
    }

    @Override
    public Observable<ChatArchiveResponse> getArchivedChats() {
        return null;
    }

    @Override
    public Observable<MessageResponse> archiveChat(ArchiveChatsBody body) {
        return null;
    }

    @Override
    public Observable<MessageResponse> unarchiveChat(ArchiveChatsBody body) {
        return null;
    }

    @Override
    public Observable<CollectionsResponse> getCollections() {
        return null;
    }

    @Override
    public Observable<CollectionResponse> getCollection(String collectionId) {
        return null;
    }

    /**
     * Returns null for any artistId, matching the other Observable methods in this class.
     */
    @Override
    public Observable<Artist> getMusicArtist(String artistId) {
        return null;
    }
}
