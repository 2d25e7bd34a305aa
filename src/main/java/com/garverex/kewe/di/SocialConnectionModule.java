/*
 * Provides FacebookConnectHelper and TwitterConnectHelper. Each is built from the Context, the
 * AuthHelper and the ApiService qualified as "new", supplied through the included API, auth and
 * app modules.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.net.ApiService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module(
  includes = {
    ApiModule.class,
    AuthModule.class,
  AppModule.class}
)
public class SocialConnectionModule {

  // Each call constructs a new helper. The @Singleton scope leaves it to the component to call
  // this only once and reuse the result.
  @Provides
  @Singleton
  public FacebookConnectHelper provideFacebookHelper(Context context, AuthHelper authHelper, @Named("new") ApiService api) {
    return new FacebookConnectHelper(context, authHelper, api);
  }

  @Provides
  @Singleton
  public TwitterConnectHelper provideTwitterHelper(Context context, AuthHelper authHelper, @Named("new") ApiService api) {
    return new TwitterConnectHelper(context, authHelper, api);
  }
}
