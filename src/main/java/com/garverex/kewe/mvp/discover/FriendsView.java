/*
 * Screen contract for friend discovery. The presenter drives its loading, loaded and error states
 * and fills each provider's section with a connected or enabled flag before calling
 * notifyDataSetChanged.
 */
package com.garverex.kewe.mvp.discover;

import android.content.Context;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

/**
 * MVP view for friend discovery
 */
public interface FriendsView extends MvpView {
    void setLoading();
    void setLoaded();
    void setError();
    void notifyDataSetChanged();
    void showFacebookFriends(List<User> users, boolean connected);
    void showTwitterFriends(List<User> users, boolean connected);
    void showContacts(List<User> contacts, boolean enabled);
    Context getContext();
}
