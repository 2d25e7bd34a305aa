/*
 * Builds the network clients, image loader, media cache, job queue and helper objects that the
 * dependency graph hands out, alongside the bindings of the two included modules. Both ApiService
 * bindings go through createApiService, which pairs a snake_case Gson converter with an
 * interceptor that adds auth and version headers to each request. Methods marked @Singleton yield
 * one shared instance per component, while the image chooser and the chat manager are built anew
 * for every injection. The media cache is injected into StoryCacheHelper, so both use one on-disk
 * store.
 */
package com.garverex.kewe.di;

import android.content.Context;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.PromptManager;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.net.AlbumAdapter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.net.BooleanAsIntAdapter;
import com.garverex.kewe.net.DateTypeAdapter;
import com.garverex.kewe.net.NullableStringAdapter;
import com.garverex.kewe.net.PlaylistAdapter;
import com.garverex.kewe.net.SongAdapter;
import com.garverex.kewe.other.NullableString;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.view.draw.DrawingRepository;

import dagger.Provides;

import java.io.File;
import java.util.Date;

import javax.inject.Named;
import javax.inject.Singleton;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

@dagger.Module(includes = {AuthModule.class, StoreModule.class})
public class ApiModule {

    // Byte cap for the media cache's least-recently-used evictor: 64 * 1000 * 1000 = 64,000,000
    // bytes, in decimal units rather than the binary units of the image cache below.
    private static final int EXOPLAYER_CACHE_SIZE = 64 * 1000 * 1000;

    @Provides
    @Named("read")
    @Singleton
    public ApiService provideReadApiService(AuthHelper authHelper) {
        // The kewe.api.read system property overrides the endpoint, and the default base URL with
        // its versioned REST path applies when the property is unset; the "read" qualifier keeps
        // this service apart from the "new" one.
        String endpoint = System.getProperty("kewe.api.read", "https://read.api.service-one.example" + "/rest_api_v1_5");
        return createApiService(authHelper, endpoint);
    }

    @Provides
    @Named("new")
    @Singleton
    public ApiService provideNewApiService(AuthHelper authHelper) {
        // Built the same way as the "read" service but as a separate singleton with its own client
        // and converter, pointed at the kewe.api.new property or its default.
        String endpoint = System.getProperty("kewe.api.new", "https://api.service-two.example");
        return createApiService(authHelper, endpoint);
    }

    @Provides
    @Singleton
    public Picasso getPicasso(Context context) {
        // A dedicated OkHttp client whose disk cache serves only Picasso image downloads, kept
        // apart from the API clients.
        OkHttpClient client = new OkHttpClient();
        File cacheDir = context.getCacheDir();
        // 20 * 1024 * 1024 = 20,971,520 bytes of HTTP response cache in the app's cache directory.
        final int cacheSize = 20 * 1024 * 1024;
        Log.d("ApiModule", "cacheDir:" + cacheDir + "|cacheSize:" + cacheSize);
        client.setCache(new Cache(cacheDir, cacheSize));
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.downloader(new OkHttpDownloader(client));
        return builder.build();
    }

    // Unscoped, so every injection point receives a new ImageChooserHelper.
    @Provides
    public ImageChooserHelper provideImageChooserHelper(Context context) {
        return new ImageChooserHelper(context);
    }

    @Provides
    @Singleton
    public SharingHelper provideSharingHelper(Context context) {
        return new SharingHelper(context);
    }

    private ApiService createApiService(final AuthHelper authHelper, String endpoint) {
        // Fields map to snake_case JSON names, so a field albumName reads album_name. Custom
        // adapters take over dates, NullableString, booleans and the three music entities, and
        // Boolean and boolean are registered separately because Gson looks up the wrapper and
        // primitive types as distinct types.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(NullableString.class, new NullableStringAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAsIntAdapter())
                .registerTypeAdapter(boolean.class, new BooleanAsIntAdapter())
                .registerTypeAdapter(Album.class, new AlbumAdapter())
                .registerTypeAdapter(Playlist.class, new PlaylistAdapter())
                .registerTypeAdapter(Song.class, new SongAdapter())
                .create();
        // Unlike the Picasso client, this client is given no disk cache.
        OkHttpClient client = new OkHttpClient();
        // BASIC keeps the access token header out of the request log
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(endpoint)
                .setClient(new OkClient(client))
                .setConverter(new GsonConverter(gson));
        // The interceptor runs on each request, so the token is read fresh every time and a token
        // change after this service is built still takes effect.
        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                String accessToken = authHelper.getEncryptedAccessToken();
                // With no token, the request is sent without the access_token header rather than
                // with an empty value.
                if (accessToken != null) {
                    request.addHeader("access_token", accessToken);
                }
                // Every request asks for API version 4 and carries two Cache-Control entries,
                // no-cache and no-store, because addHeader appends rather than replaces.
                request.addHeader("Accept-Version", "4");
                request.addHeader("Cache-Control", "no-cache");
                request.addHeader("Cache-Control", "no-store");
            }
        });

        // Retrofit builds a dynamic implementation of the ApiService interface that is backed by
        // this adapter.
        RestAdapter adapter = builder.build();
        return adapter.create(ApiService.class);
    }

    @Provides
    @Singleton
    public TutorialHelper provideTutorialHelper(Context context) {
        return new TutorialHelper(context);
    }

    @Provides
    @Singleton
    public PromptManager providePromptManager(Context context) {
        return new PromptManager(context);
    }

    @Provides
    @Singleton
    public DrawingRepository provideDrawingRepository(Context context) {
        return new DrawingRepository(context);
    }

    // Receives the singleton SimpleCache from provideExoPlayerCache, so story caching works on the
    // same store as any other SimpleCache consumer.
    @Provides
    @Singleton
    public StoryCacheHelper provideStoryCacheHelper(DatabaseHelper databaseHelper,
                                                    AuthHelper authHelper,
                                                    Context context,
                                                    SimpleCache cache) {
        return new StoryCacheHelper(databaseHelper, authHelper, context, cache);
    }

    @Provides
    @Singleton
    public SimpleCache provideExoPlayerCache(Context context) {
        // Media files live in the kewecache subfolder of the app cache directory, and the
        // @Singleton scope keeps one SimpleCache on that folder for the component.
        File file = new File(context.getCacheDir(),"kewecache");
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(EXOPLAYER_CACHE_SIZE);
        return new SimpleCache(file, evictor);
    }

    // Unscoped, so each injection builds a new KeweChatManager; it is wired to the "new"
    // ApiService, not the "read" one.
    @Provides
    KeweChatManager provideChatManager(Context context,
                                       AuthHelper authHelper,
                                       DatabaseHelper databaseHelper,
                                       @Named("new") ApiService api,
                                       Bus eventBus) {
        return new KeweChatManager(context, authHelper, databaseHelper, api, eventBus);
    }

    @Provides
    @Singleton
    JobManager provideJobManager(Context context) {
        // The custom logger reports debug as always enabled, so every debug, verbose and error
        // line from the job queue reaches Android Log under the JobManager tag.
        Configuration.Builder builder = new Configuration.Builder(context);
        builder.customLogger(new CustomLogger() {
            @Override
            public boolean isDebugEnabled() {
                return true;
            }

            @Override
            public void d(String text, Object... args) {
                // The message text is used as a String.format pattern that is filled with args;
                // for example, ("job %s", "42") logs "job 42".
                Log.d("JobManager", String.format(text, args));
            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                Log.e("JobManager", String.format(text, args), t);
            }

            @Override
            public void e(String text, Object... args) {
                Log.e("JobManager", String.format(text, args));
            }

            @Override
            public void v(String text, Object... args) {
                Log.v("JobManager", String.format(text, args));
            }
        });
        return new JobManager(builder.build());
    }


}
