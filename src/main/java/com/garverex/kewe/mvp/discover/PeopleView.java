/*
 * Screen contract for people discovery: the presenter toggles the refresh indicator and hands over
 * the suggested users to display.
 */
package com.garverex.kewe.mvp.discover;

import android.content.Context;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

/**
 * MVP view for people discover
 */
public interface PeopleView extends MvpView {
    void setRefreshing(boolean refreshing);
    void showPeople(List<User> suggested);
    Context getContext();
}
