/*
 * Sets the fragment's two injected fields from providers. injectMembers rejects a null instance,
 * then takes a value from each provider and assigns mApi and mAuthHelper; this works only because
 * those fields are package-private and this class shares their package.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionTierPurchaseFragment_MembersInjector
        implements MembersInjector<SubscriptionTierPurchaseFragment> {
    private final Provider<ApiService> mApiProvider;

    private final Provider<AuthHelper> mAuthHelperProvider;

    public SubscriptionTierPurchaseFragment_MembersInjector(
            Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {

        this.mApiProvider = mApiProvider;
        this.mAuthHelperProvider = mAuthHelperProvider;
    }

    /**
     * Static factory that builds an injector around the same two providers.
     */
    public static MembersInjector<SubscriptionTierPurchaseFragment> create(
            Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {

        return new SubscriptionTierPurchaseFragment_MembersInjector(mApiProvider, mAuthHelperProvider);
    }

    @Override
    public void injectMembers(SubscriptionTierPurchaseFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mApi = mApiProvider.get();
        instance.mAuthHelper = mAuthHelperProvider.get();
    }

    /**
     * Sets one field from its provider without the null check in injectMembers.
     */
    public static void injectMApi(
            SubscriptionTierPurchaseFragment instance, Provider<ApiService> mApiProvider) {
        instance.mApi = mApiProvider.get();
    }

    public static void injectMAuthHelper(
            SubscriptionTierPurchaseFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
        instance.mAuthHelper = mAuthHelperProvider.get();
    }
}
