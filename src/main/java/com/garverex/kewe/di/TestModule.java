/*
 * Singleton test bindings built around the Context passed to the constructor. That Context is
 * bound as Context and feeds the AuthHelper, DatabaseHelper and TutorialHelper providers. Both
 * ApiService bindings, qualified "read" and "new", return a MockApiService.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.net.MockApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class TestModule {

	/**
	 * The module's only state: set by the constructor and returned unchanged by
	 * provideApplicationContext.
	 */
	private Context mContext;

	public TestModule(Context context) {
		mContext = context;
	}

	@Provides @Singleton
	Context provideApplicationContext() {
		return mContext;
	}

	@Provides @Singleton
	AuthHelper provideMockAuthHelper(Context context) {
		return new AuthHelper(context);
	}

	@Provides @Singleton @Named("read")
	ApiService provideMockApi() {
		return new MockApiService();
	}

	@Provides @Singleton @Named("new")
	ApiService provideNewMockApi() {
		return new MockApiService();
	}

	@Provides @Singleton
	DatabaseHelper provideDatabaseHelper(Context context) {
		return OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	@Provides @Singleton
	TutorialHelper provideTutorialHelper(Context context) {
		return new TutorialHelper(context);
	}
}
