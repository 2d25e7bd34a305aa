/*
 * Common base for the search pager's pages. SearchPagerFragment calls searchQuery when a query
 * should be shown, and clearQuery when the field is emptied or cleared. Every page inflates the
 * same fragment_list layout.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;

abstract class SearchTabFragment extends BaseFragment {
  public abstract void searchQuery(String query);
  public abstract void clearQuery();

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list, container, false);
  }
}
