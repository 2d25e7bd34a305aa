/*
 * Screen contract for DiscoverNewPeoplePresenter: full or diffed item redraws, the subscribe and
 * upgrade popups, and messages given either as a string resource id or as text.
 */
package com.garverex.kewe.mvp.discover;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.mvp.MvpView;

import java.util.List;

public interface DiscoverNewPeopleView extends MvpView {

  void showItems(List<Item> items);

  void showItemsDiff(List<Item> items);

  void showSubscribePopup(User user);

  void showUpgradePopup(User user);

  void showMessage(int resId);

  void showMessage(String msg);
}
