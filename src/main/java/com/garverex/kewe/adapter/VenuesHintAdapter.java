/*
 * Supplies exactly two fixed hint rows for a location search list, one for finding and one for
 * creating a venue, each with title, subtitle and icon resources. setQuery stores the search text
 * and notifies the list, and getView formats that text into the hint title. getView inflates a new
 * row on every call and never reuses convertView.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverex.kewe.R;

public class VenuesHintAdapter extends BaseAdapter {
  private Context mContext;
  private String mQuery;

  public VenuesHintAdapter(Context context) {
    mContext = context;
  }

  @Override
  public Object getItem(int position) {
    // Positions other than 0 and 1 return null, so getCount must stay 2 for getView's cast and
    // field reads to work.
    switch (position) {
      case 0:
        return new Hint(
          R.string.location_search_find_title,
          R.string.location_search_find_subtitle,
          R.drawable.ic_location_search_find
        );
      case 1:
        return new Hint(
          R.string.location_search_create_title,
          R.string.slocation_search_create_subtitle,
          R.drawable.ic_location_search_create
        );
      default:
        return null;
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_venue_hint, parent, false);
    TextView title = (TextView) view.findViewById(R.id.title);
    TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
    ImageView icon = (ImageView) view.findViewById(R.id.icon);
    Hint hint = (Hint) getItem(position);
    // The title resource is a format string that takes the query as its argument; before setQuery
    // is called that argument is null.
    title.setText(mContext.getString(hint.titleRes, mQuery));
    subtitle.setText(hint.subtitleRes);
    icon.setImageResource(hint.iconRes);
    return view;
  }

  public void setQuery(String query) {
    mQuery = query;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return 2;
  }

  /**
   * Holds only resource ids, which getView resolves against mContext.
   */
  private class Hint {
    int titleRes;
    int subtitleRes;
    int iconRes;

    public Hint(int titleRes, int subtitleRes, int iconRes) {
      this.titleRes = titleRes;
      this.subtitleRes = subtitleRes;
      this.iconRes = iconRes;
    }
  }
}
