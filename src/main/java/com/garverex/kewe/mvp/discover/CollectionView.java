/*
 * Contract the collection screen implements so CollectionPresenter can get a Context and display a
 * list of users.
 */
package com.garverex.kewe.mvp.discover;

import android.content.Context;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface CollectionView extends MvpView {

  Context getContext();

  void showPeople(List<User> people);
}
