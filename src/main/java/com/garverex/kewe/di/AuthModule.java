/*
 * Dagger module that builds AuthHelper, one instance per scoped component, and
 * GcmRegistrationHelper, new on each request, from the graph's Context; using it also pulls in
 * AppModule.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.gcm.GcmRegistrationHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(includes = AppModule.class)
public class AuthModule {

    @Provides
    @Singleton
    public AuthHelper provideAuthHelper(Context context) {
        return new AuthHelper(context);
    }

    @Provides
    public GcmRegistrationHelper provideGcmRegistrationHelper(Context context) {
        return new GcmRegistrationHelper(context);
    }
}
