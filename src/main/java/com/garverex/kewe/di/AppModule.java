package com.garverex.kewe.di;

import android.app.Application;
import android.content.Context;

import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The application-wide bindings: the application Context and the one Otto Bus. The Bus keeps
 * Otto's main-thread enforcer, so posts from other threads go through a main-looper Handler.
 */
@Module
public class AppModule {

    private final Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    Bus provideEventBus() {
        return new Bus();
    }
}
