/*
 * Declares the backend's HTTP endpoints as a Retrofit 1 interface, which a RestAdapter turns into
 * a working client at run time; no method here has a body of its own. Each annotation gives the
 * verb and a path that is appended to whichever base URL the adapter was built with. Parameters
 * bind to path segments, query keys, serialized bodies or multipart parts by the name in their
 * annotation, not by their position. Methods come in three shapes: void with a trailing Callback,
 * which runs asynchronously; Observable, which sends nothing until subscribed; and a plain return
 * type, which blocks the caller.
 */
package com.garverex.kewe.net;

import com.garverex.kewe.data.entity.Attachment;
import com.garverex.kewe.data.entity.EmojiCategory;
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

import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * Retrofit builds a proxy only for an interface, and it rejects at run time any method that does
 * not carry exactly one HTTP verb annotation, so every new endpoint needs one.
 */
public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so these base URLs are shared
     * constants. Retrofit 1 joins the base URL and a method path by plain concatenation, so every
     * path below begins with a slash and no base URL ends with one.
     */
    String URL_NEW = "http://api-host.example";
    /**
     * Same host as the constant above, reached over TLS instead of plain HTTP.
     */
    String URL_NEW_SECURE = "https://api-host.example";
    /**
     * Because this base URL already ends in a path segment, a method path is appended after it;
     * "/profile" against this base becomes ".../rest_api_v1_5/profile".
     */
    String URL_READ = "http://read-api.example/rest_api_v1_5";

    /**
     * Overload without a path parameter, for the profile of the caller as identified by the
     * request itself; the overload below fetches a given user.
     */
    @GET("/profile")
    void getUserProfile(Callback<User> callback);

    /**
     * Path values are URL-encoded before substitution, and a null userId makes Retrofit throw
     * instead of sending a request.
     */
    @GET("/profile/{user_id}")
    void getUserProfile(@Path("user_id") String userId, Callback<User> callback);

    /**
     * The body object is serialized by the adapter's converter into the request body.
     */
    @POST("/resetpassword")
    void resetPassword(@Body ResetPasswordBody body, Callback<MessageResponse> callback);


    /**
     * Separate endpoint from /friendsuggest and /suggest/friends further down, each with its own
     * response type, so they are not interchangeable.
     */
    @GET("/suggested")
    Observable<UsersResponse> getSuggested();

    /**
     * The username becomes one encoded path segment under /profile/jabber.
     */
    @GET("/profile/jabber/{jabber_username}")
    void getJabberUserProfile(@Path("jabber_username") String jabberUsername, Callback<User> callback);

    /**
     * Declared with the raw Response type, so no converter runs on the reply and the subscriber
     * must read and parse the body stream itself.
     */
    @POST("/profile/jabber/translate")
    Observable<Response> translateJabberUsernames(@Body JabberTranslateBody body);

    @POST("/login")
    void login(@Body LoginBody body, Callback<User> callback);

    @POST("/logout")
    void logout(@Body LogoutBody body, Callback<MessageResponse> callback);

    /**
     * The token travels in the URL query string as token=..., not in a body; a null token drops
     * the key from the URL entirely.
     */
    @GET("/tokenrenew")
    void renewToken(@Query("token") String token, Callback<User> callback);

    @GET("/terms")
    Observable<TermsResponse> getTerms();

    /**
     * The parameter only supplies a body for the POST; whatever object is passed is serialized as
     * is.
     */
    @POST("/terms/accept")
    Observable<MessageResponse> acceptTerms(@Body Object emptyBody);

    /**
     * A JSONObject body still goes through the adapter's converter, so what is sent depends on how
     * that converter serializes org.json objects.
     */
    @POST("/pro/membership")
    void activateMembership(@Body JSONObject body, Callback<MessageResponse> callback);

    /**
     * DELETE carries no body; the membership to remove is identified by the request alone.
     */
    @DELETE("/pro/membership")
    void deactivateMembership(Callback<MessageResponse> callback);

    @POST("/pro/paypal")
    void connectPaypal(@Body PaypalBody body, Callback<PaypalResponse> callback);

    /**
     * Takes the same body as connectPaypal and differs only in the path it posts to.
     */
    @POST("/pro/paypal/sandbox")
    void connectPaypalSandbox(@Body PaypalBody body, Callback<PaypalResponse> callback);

    @POST("/pro/paypal/disconnect")
    void disconnectPaypal(@Body JSONObject body, Callback<MessageResponse> callback);

    /**
     * Like every Observable method here, the request is sent only when something subscribes, and
     * once per subscription.
     */
    @GET("/pro/member/payments")
    Observable<ProMemberPaymentsResponse> getProMemberPayments();

    @GET("/pro/member/stats")
    Observable<ProMemberStatsResponse> getProMemberStats();

    @GET("/pro/dashboard")
    Observable<ProDashboardResponse> getProDashboard();

    /**
     * Subscriber list of the given user, returned in the same UsersResponse shape as the follower
     * and following lists.
     */
    @GET("/pro/{user_id}/subscribers")
    Observable<UsersResponse> getProSubscribers(@Path("user_id") String userId);

    /**
     * One of three subscribe endpoints: this posts a SubscribeBody without a user id, while the
     * /pro/v3 pair below targets a user and /subscribe/{username} targets a username.
     */
    @POST("/pro/subscribe/android")
    void subscribeConsumer(@Body SubscribeBody body, Callback<SubscribeResponse> callback);

    /**
     * POST and DELETE on the same path form a subscribe and unsubscribe pair for a single user id.
     */
    @POST("/pro/v3/{user_id}/subscribe")
    void subscribeProUser(@Path("user_id") String userId, @Body Object emptyBody, Callback<SubscribeResponse> callback);

    @DELETE("/pro/v3/{user_id}/subscribe")
    void unsubscribeProUser(@Path("user_id") String userId, Callback<MessageResponse> callback);

    /**
     * Paired with makePostPublic below; the two differ only in the final path segment.
     */
    @POST("/feed/item/{post_id}/pro/on")
    Observable<MessageResponse> makePostPro(@Path("post_id") String postId, @Body Object emptyBody);

    @POST("/feed/item/{post_id}/pro/off")
    Observable<MessageResponse> makePostPublic(@Path("post_id") String postId, @Body Object emptyBody);

    /**
     * A multipart request is built from the TypedFile part named image; Retrofit 1 skips null
     * parts, so passing null sends a request with no image.
     */
    @Multipart
    @POST("/pro/upload/background")
    Observable<ProUploadBackgroundResponse> uploadProBackground(@Part("image") TypedFile attachment);

    @POST("/pro/remove/background")
    Observable<ProUploadBackgroundResponse> removeProBackground(@Body Object emptyBody);

    /**
     * Both this method and the DELETE below hand the callback a raw Response, leaving status and
     * body handling to the caller.
     */
    @POST("/subscribe/{username}")
    void subscribeUser(@Path("username") String userName, @Body JSONObject emptyBody, Callback<Response> callback);

    @DELETE("/subscribe/{username}")
    void unsubscribeUser(@Path("username") String userName, Callback<Response> callback);

    @GET("/stickers?include_pro_stickers=1")
    void getStickers(Callback<List<StickerPack>> callback);

    @GET("/stickers/recommended")
    Observable<StickersResponse> getRecommendedStickers();

    /**
     * Retrofit reads the full generic return type, so the converter yields a List of EmojiCategory
     * rather than a wrapper object.
     */
    @GET("/emojis")
    Observable<List<EmojiCategory>> getEmojis();

    /**
     * An int path value is formatted with String.valueOf, so groupId 7 gives "/stickers/7".
     */
    @DELETE("/stickers/{group_id}")
    void deleteStickerPack(@Path("group_id") int groupId, Callback<MessageResponse> callback);

    @POST("/stickers/{group_id}/unlock")
    void unlockStickerPack(@Path("group_id") int groupId, @Body JSONObject emptyBody, Callback<MessageResponse> callback);

    @GET("/attachment/{id}")
    void getAttachment(@Path("id") int id, Callback<Attachment> callback);

    // Story

    @GET("/stories")
    Observable<StoriesResponse> getStories();

    /**
     * Overload of the unparameterized /stories request, scoped to one user's stories.
     */
    @GET("/stories/{user_id}")
    Observable<StoriesResponse> getStories(@Path("user_id") String userId);

    @POST("/story/{story_id}/view")
    Observable<MessageResponse> viewStory(@Path("story_id") String storyId, @Body JSONObject emptyBody);

    /**
     * TypedFile parts are sent as files while the overlay list is serialized by the converter;
     * because null parts are skipped, a caller can send a video with its thumbnail and pass null
     * for the image, or the reverse.
     */
    @Multipart
    @POST("/story")
    Observable<StoryResponse> createStory(@Part("image") TypedFile image,
                                          @Part("video") TypedFile video,
                                          @Part("video_thumb") TypedFile video_thumb,
                                          @Part("overlays") List<StoryOverlay> overlays,
                                          @Part("drawing_image") TypedFile drawing_image);

    /**
     * Deletes by story id using the DELETE verb, unlike deletePost, which uses POST to a separate
     * path.
     */
    @DELETE("/story/{story_id}")
    Observable<MessageResponse> deleteStory(@Path("story_id") String storyId);

    @POST("/reportstory")
    void reportStory(@Body ReportStoryBody reportStoryBody, Callback<MessageResponse> callback);

    @GET("/stories/hide/list")
    Observable<UsersResponse> getHiddenStories();

    /**
     * The ids to hide travel in a JSON body, and the list endpoint above returns the users whose
     * stories are hidden.
     */
    @POST("/stories/hide")
    Observable<MessageResponse> hideStories(@Body HideStoriesBody body);

    // Story

    @Multipart
    @POST("/signup")
    void register(@Part("username") String username,
                  @Part("name") String name,
                  @Part("email") String email,
                  @Part("password") String password,
                  @Part("big_image") TypedFile avatar,
                  @Part("registration_id") String registrationId,
                  @Part("fb_access_token") String fbAccessToken,
                  @Part("google_id_token") String googleIdToken,
                  Callback<User> callback);

    /**
     * Callback-based friend suggestions, distinct from the Observable getSuggestFriends below,
     * which hits another path and returns another type.
     */
    @GET("/friendsuggest")
    void getSuggestedFriends(Callback<SuggestedFriendsResponse> callback);

    /**
     * Both findFriends declarations hit the same endpoint with the same body; only the delivery
     * style differs.
     */
    @POST("/friendsfind")
    Observable<UsersResponse> findFriends(@Body FindFriendsBody body);

    @POST("/friendsfind")
    void findFriends(@Body FindFriendsBody body, Callback<UsersResponse> callback);

    @POST("/suggest/friends/{user_id}/hide")
    Observable<MessageResponse> hideSuggestedFriend(@Path("user_id") String id, @Body JSONObject emptyBody);

    /**
     * A boolean query value is sent as the text "true" or "false".
     */
    @GET("/suggest/friends")
    Observable<SuggestFriendsResponse> getSuggestFriends(@Query("signup") boolean signup);

    /**
     * Primitive limit and offset are always sent, while latest_id is left out of the URL when
     * null, so a first page can pass null there.
     */
    @GET("/feed/me")
    void getMyFeed(@Query("limit") int limit,
                   @Query("timestamp_offset") long offset,
                   @Query("latest_id") String id,
                   Callback<PostsResponse> callback);

    @GET("/feed/friends")
    void getFriendsFeed(@Query("limit") int limit,
                        @Query("timestamp_offset") long offset,
                        @Query("latest_id") String latestId,
                        Callback<PostsResponse> callback);

    /**
     * Same query contract as the two feeds above, scoped by a user id in the path.
     */
    @GET("/feed/{user_id}")
    void getUserFeed(@Path("user_id") String userId,
                     @Query("limit") int limit,
                     @Query("timestamp_offset") long offset,
                     @Query("latest_id") String latestId,
                     Callback<PostsResponse> callback);

    /**
     * Plain return type: this call runs synchronously and blocks the calling thread, which Android
     * refuses on the main thread. Parameters bind by annotation name, so type "abc" and userId
     * "42" still build "/feed/42/abc" despite the parameter order.
     */
    @GET("/feed/{user_id}/{feed_type}")
    PostsResponse getFeedResponse(@Path("feed_type") String type,
                                  @Path("user_id") String userId,
                                  @Query("limit") int limit,
                                  @Query("timestamp_offset") long offset);

    /**
     * Observable twin of getFeedResponse with the same path and queries.
     */
    @GET("/feed/{user_id}/{feed_type}")
    Observable<PostsResponse> getFeed(@Path("feed_type") String type,
                                  @Path("user_id") String userId,
                                  @Query("limit") int limit,
                                  @Query("timestamp_offset") long offset);

    /**
     * Reads a single item but still returns a PostsResponse, the same wrapper the feed lists use.
     */
    @GET("/feed/item/{activity_id}")
    void getPost(@Path("activity_id") String postId, Callback<PostsResponse> callback);

    /**
     * Every createPost overload posts to /postfeed; FeedDetails is serialized by the converter
     * into the feed_details part, and the overloads differ only in which file parts they add.
     */
    @Multipart
    @POST("/postfeed")
    void createPost(@Part("feed_details") FeedDetails post, Callback<CreatePostResponse> callback);

    @Multipart
    @POST("/postfeed")
    void createPost(@Part("feed_details") FeedDetails post, @Part("image") TypedFile image, Callback<CreatePostResponse> callback);

    /**
     * The strokes file is sent alongside the image; either may be null and is then omitted from
     * the request.
     */
    @Multipart
    @POST("/postfeed")
    void createPost(@Part("feed_details") FeedDetails post, @Part("image") TypedFile image, @Part("strokes") TypedFile strokes, Callback<CreatePostResponse> callback);

    @Multipart
    @POST("/postfeed")
    Observable<CreatePostResponse> createPost(@Part("feed_details") FeedDetails post, @Part("image") TypedFile image, @Part("strokes") TypedFile strokes);

    /**
     * Fuller form of postAttachment with a type and a strokes file; the overload below sends only
     * the recipient and the image.
     */
    @Multipart
    @POST("/attachment")
    void postAttachment(@Part("recipient") String recipient,
                        @Part("type") String type,
                        @Part("image") TypedFile image,
                        @Part("strokes") TypedFile strokes,
                        Callback<Attachment> callback);

    @Multipart
    @POST("/attachment")
    void postAttachment(@Part("recipient") String recipient,
                        @Part("image") TypedFile image,
                        Callback<Attachment> callback);

    /**
     * Callback and Observable forms of the same /preload upload, each taking an image and a
     * strokes file.
     */
    @Multipart
    @POST("/preload")
    void preloadPost(@Part("image") TypedFile image, @Part("strokes") TypedFile strokes, Callback<PreloadPostResponse> callback);

    @Multipart
    @POST("/preload")
    Observable<PreloadPostResponse> preloadPost(@Part("image") TypedFile image, @Part("strokes") TypedFile strokes);

    /**
     * A null image omits the big_image part, so profile details can be updated without uploading a
     * picture.
     */
    @Multipart
    @POST("/profile/update")
    void updateProfile(@Part("user_details") UserDetails body, @Part("big_image") TypedFile image, Callback<MessageResponse> callback);

    /**
     * Coordinates are formatted with String.valueOf and the search text is left out when null.
     */
    @GET("/location")
    void getLocation(@Query("lat") double lat, @Query("lon") double lon, @Query("query") String query, Callback<List<Venue>> callback);

    @POST("/location")
    void createLocation(@Body LocationBody body, Callback<MessageResponse> callback);

    /**
     * Deletion here uses POST to its own path, with an empty body object, rather than the DELETE
     * verb.
     */
    @POST("/deletefeed/{post_id}")
    void deletePost(@Path("post_id") String postId, @Body JSONObject emptyBody, Callback<MessageResponse> callback);

    @POST("/reportfeed/{post_id}")
    void reportPost(@Path("post_id") String id, @Body JSONObject emptyBody, Callback<MessageResponse> callback);

    /**
     * PUT on the same path that getPost reads with GET; the reply is a PostsResponse.
     */
    @PUT("/feed/item/{activity_id}")
    void updatePost(@Path("activity_id") String postId, @Body PostBody body, Callback<PostsResponse> callback);

    /**
     * Multipart with a single converter-serialized part, mirroring createPost without any file.
     */
    @Multipart
    @POST("/repostfeed/{post_id}")
    void rekePost(@Path("post_id") String postId, @Part("feed_details") FeedDetails post, Callback<RekePostResponse> callback);

    /**
     * Like and unlike share the same path prefix and both report back through LikeResponse.
     */
    @POST("/likes/{activity_id}")
    void like(@Path("activity_id") String postId, @Body JSONObject emptyBody, Callback<LikeResponse> callback);

    @POST("/likes/{activity_id}/unlike")
    void unlike(@Path("activity_id") String postId, @Body JSONObject emptyBody, Callback<LikeResponse> callback);

    /**
     * limit is always sent, while before_user_id is dropped when null, so a caller can request the
     * first page without a user id.
     */
    @GET("/rekes/{activity_id}/list")
    void getRekes(@Path("activity_id") String postId, @Query("limit") int limit, @Query("before_user_id") String userId, Callback<UsersResponse> callback);

    @GET("/likes/{activity_id}/list")
    void getLikes(@Path("activity_id") String postId, @Query("limit") int limit, @Query("before_user_id") String userId, Callback<UsersResponse> callback);

    @POST("/comments/{activity_id}")
    void postComment(@Path("activity_id") String postId, @Body CommentBody body, Callback<CommentResponse> callback);

    /**
     * The date string is inserted into the query as given, URL-encoded, with no formatting done
     * here.
     */
    @GET("/comments/{activity_id}/list")
    void getComments(@Path("activity_id") String postId, @Query("limit") int limit, @Query("before_date_time") String isoDate, Callback<CommentsResponse> callback);

    @POST("/comments/{activity_id}/delete")
    void deleteComment(@Path("activity_id") String postId, @Body JSONObject emptyBody, Callback<MessageResponse> callback);

    @POST("/comments/{comment_id}/report")
    void reportComment(@Path("comment_id") String commentId, @Body JSONObject emptyBody, Callback<MessageResponse> callback);

    @GET("/discover")
    Observable<ExploreResponse> getDiscover();

    @GET("/popular/tags")
    Observable<TagsResponse> getPopularTags();

    @GET("/searchuser")
    void searchUser(@Query("query") String query, @Query("limit") int limit, Callback<UsersResponse> callback);

    /**
     * The tag=1 flag is fixed in the path, and query and limit are appended after it with
     * ampersands.
     */
    @GET("/searchfeed?tag=1")
    void searchTag(@Query("query") String query, @Query("limit") int limit, Callback<PostsResponse> callback);

    @GET("/searchfeed?usermention=1")
    void searchMention(@Query("query") String query, @Query("limit") int limit, Callback<PostsResponse> callback);

    /**
     * Two /popular overloads: this one sends only limit, while the Observable form also sends
     * offset.
     */
    @GET("/popular")
    void getPopular(@Query("limit") int limit, Callback<PopularResponse> callback);

    @GET("/popular")
    Observable<PopularResponse> getPopular(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Both coordinates fill one path segment around a literal comma; latitude 52.5 and longitude
     * -0.12 give "/weather/52.5,-0.12", and very small values switch to exponent form, such as
     * "1.0E-4".
     */
    @GET("/weather/{latitude},{longitude}")
    Observable<WeatherResponse> getWeather(@Path("latitude") double latitude, @Path("longitude") double longitude);

    // ACTIVITY

    @GET("/activity")
    void getActivity(@Query("limit") int limit, @Query("offset") int offset, @Query("reset_unread_count") boolean resetUnreadCount, Callback<ActivityResponse> callback);

    /**
     * reset_unread_count is always sent as "true" or "false", because the primitive boolean cannot
     * be left out.
     */
    @GET("/activity/following")
    void getFollowingActivity(@Query("limit") int limit, @Query("offset") int offset, @Query("reset_unread_count") boolean resetUnreadCount, Callback<ActivityResponse> callback);

    @GET("/activity/unreadcount")
    void getActivityUnreadCount(Callback<UnreadCountResponse> callback);

    // FOLLOW

    @GET("/followrequestlist")
    void getFollowRequestsList(Callback<List<User>> callback);

    /**
     * The answer to a follow request is sent as a JSON body rather than in the path.
     */
    @POST("/answerfollowrequest")
    void answerFollowRequest(@Body AnswerFollowRequestBody body, Callback<AnswerFollowRequestResponse> callback);

    @POST("/follow/{user_id}")
    void follow(@Path("user_id") String userId, @Body JSONObject emptyBody, Callback<FollowResponse> callback);

    @POST("/unfollow/{user_id}")
    void unfollow(@Path("user_id") String userId, @Body JSONObject emptyBody, Callback<UnfollowResponse> callback);


    /**
     * Offset-based paging with limit and offset, unlike the cursor-style before_user_id used by
     * the like and reke lists.
     */
    @GET("/followinglist/{user_id}")
    void getFollowingList(@Path("user_id") String userId, @Query("limit") int limit, @Query("offset") int offset, Callback<UsersResponse> callback);

    @GET("/followerlist/{user_id}")
    void getFollowerList(@Path("user_id") String userId, @Query("limit") int limit, @Query("offset") int offset, Callback<UsersResponse> callback);

    /**
     * Observable twin of the callback getFollowerList above, with the same path and queries.
     */
    @GET("/followerlist/{user_id}")
    Observable<UsersResponse> getFollowerList(@Path("user_id") String userId, @Query("limit") int limit, @Query("offset") int offset);

    // BLOCK


    @POST("/blockuser/{user_id}")
    void blockUser(@Path("user_id") String userId, @Body JSONObject emptyBody, Callback<BlockResponse> callback);

    /**
     * Unblock posts to a sub-path of the block endpoint and returns the same BlockResponse type.
     */
    @POST("/blockuser/{user_id}/unblock")
    void unblockUser(@Path("user_id") String userId, @Body JSONObject emptyBody, Callback<BlockResponse> callback);

    // REPORT

    @POST("/reportuser")
    void reportUser(@Body ReportUserBody body, Callback<ReportResponse> callback);

    /**
     * The radius is a float sent as query text through String.valueOf, next to the double
     * coordinates.
     */
    @GET("/lookaround")
    Observable<List<User>> lookaround(@Query("lat") double latitude, @Query("lon") double longitude, @Query("radius") float radius);

    @GET("/feed/share/services")
    Observable<ShareServicesResponse> getShareServices();

    /**
     * The reply is converted straight into a PostLink entity instead of a response wrapper.
     */
    @POST("/feed/share/validate")
    Observable<PostLink> validateLink(@Body LinkValidationBody body);

    /**
     * The username is sent as a query value, so a null username drops the key from the URL.
     */
    @GET("/validateusername")
    void validateUsername(@Query("username") String username, Callback<ValidateResponse> callback);

    @GET("/profile/settings")
    void getSettings(Callback<ProfileSettings> callback);

    @GET("/music/albums/saved")
    Observable<AlbumsResponse> getSavedAlbums();

    @GET("/music/songs")
    Observable<Playlist> getSavedSongs();

    @GET("/music/me")
    Observable<MusicMeResponse> getMusicMe();

    @GET("/music/browse")
    Observable<MusicBrowseResponse> getMusicBrowse();

    @GET("/music/search")
    Observable<MusicSearchResponse> getMusicSearch(@Query("query") String query);

    @GET("/music/playlists/my")
    Observable<PlaylistsResponse> getMyPlaylists();

    @GET("/music/artists/followed")
    Observable<ArtistsResponse> getFollowedArtists();

    /**
     * The artist id is a String here, while the follow and unfollow calls below take an int;
     * callers must match each declared type.
     */
    @GET("/music/artist/{artist_id}")
    Observable<Artist> getMusicArtist(@Path("artist_id") String artistId);

    /**
     * Each music mutation below posts an empty body object and replies with a MessageResponse.
     */
    @POST("/music/artist/{artist_id}/follow")
    Observable<MessageResponse> followArtist(@Path("artist_id") int artistId, @Body Object emptyBody);

    @POST("/music/artist/{artist_id}/unfollow")
    Observable<MessageResponse> unfollowArtist(@Path("artist_id") int artistId, @Body Object emptyBody);

    @POST("/music/album/{album_id}/save")
    Observable<MessageResponse> saveAlbum(@Path("album_id") int albumId, @Body Object emptyBody);

    @POST("/music/album/{album_id}/remove")
    Observable<MessageResponse> removeAlbum(@Path("album_id") int albumId, @Body Object emptyBody);

    @POST("/music/song/{song_variant_id}/save")
    Observable<MessageResponse> saveSong(@Path("song_variant_id") int songVariantId, @Body Object emptyBody);

    @POST("/music/song/{song_variant_id}/remove")
    Observable<MessageResponse> removeSong(@Path("song_variant_id") int songVariantId, @Body Object emptyBody);

    @POST("/music/song/{song_variant_id}/played")
    Observable<MessageResponse> trackSongPlayed(@Path("song_variant_id") int songVariantId, @Body Object emptyBody);

    /**
     * The reply is converted straight into the created Playlist, not a wrapper response.
     */
    @POST("/music/playlist")
    Observable<Playlist> createPlaylist(@Body CreatePlaylistBody body);

    @POST("/music/playlist/{playlist_id}")
    Observable<MessageResponse> addToPlaylist(@Path("playlist_id") int playlistId, @Body AddToPlaylistBody body);

    @DELETE("/music/playlist/{playlist_id}")
    Observable<MessageResponse> deletePlaylist(@Path("playlist_id") int playlistId);

    /**
     * Two path values fill the URL, so playlist 3 and song variant 9 give "/music/playlist/3/9".
     */
    @DELETE("/music/playlist/{playlist_id}/{song_variant_id}")
    Observable<MessageResponse> removeFromPlaylist(@Path("playlist_id") int playlistId, @Path("song_variant_id") int songVariantId);

    @GET("/collections")
    Observable<CollectionsResponse> getCollections();

    @GET("/collections/{collection_id}")
    Observable<CollectionResponse> getCollection(@Path("collection_id") String collectionId);

    @GET("/chat/archive/list")
    Observable<ChatArchiveResponse> getArchivedChats();

    /**
     * Archiving and unarchiving take the same ArchiveChatsBody and differ only in their path.
     */
    @POST("/chat/archive")
    Observable<MessageResponse> archiveChat(@Body ArchiveChatsBody body);

    @POST("/chat/archive/remove")
    Observable<MessageResponse> unarchiveChat(@Body ArchiveChatsBody body);

    /**
     * Callback-based POST whose JSON body is built from ChatNotificationBody.
     */
    @POST("/sendapns")
    void sendChatNotification(@Body ChatNotificationBody body, Callback<MessageResponse> callback);

}
