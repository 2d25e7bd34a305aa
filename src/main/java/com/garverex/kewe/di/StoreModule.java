/*
 * Supplies a singleton DatabaseHelper, and includes AppModule so that module's bindings reach
 * every component using this one.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(includes = AppModule.class)
public class StoreModule {

    @Provides @Singleton
    public DatabaseHelper provideDatabaseHelper(Context context) {
        // OpenHelperManager returns ORMLite's shared, usage-counted helper for this context.
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }
}
