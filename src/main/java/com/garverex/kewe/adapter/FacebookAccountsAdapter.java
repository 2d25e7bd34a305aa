/*
 * Lists Facebook pages in a plain one-line list, with each row showing the page's name.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garverex.kewe.data.entity.FacebookPage;

import java.util.List;

/**
 * Adapter that shows the names of Facebook pages.
 */
public class FacebookAccountsAdapter extends ArrayAdapter<FacebookPage> {

  // -------------------- Public Methods --------------------

  public FacebookAccountsAdapter(Context context, List<FacebookPage> pages) {
    super(context, android.R.layout.simple_list_item_1, pages);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // super.getView inflates or reuses simple_list_item_1, whose root is a TextView; its default
    // toString text is then replaced by getName.
    View view = super.getView(position, convertView, parent);

    TextView name = (TextView) view;

    name.setText(getItem(position).getName());

    return view;
  }

}
