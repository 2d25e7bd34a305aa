/*
 * Lists venues by name. For venues flagged isFsq it adds an address line, which formatAddress
 * builds from the venue's address, city and country.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Venue;

import java.util.List;

public class VenuesAdapter extends RecyclerAdapter<Venue, VenuesAdapter.ViewHolder> {
  public VenuesAdapter(Context context, List<Venue> data) {
    super(context, data);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_venue, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    Venue venue = getItem(position);
    holder.name.setText(venue.locationName);
    // Venues without the flag hide the address row, so a recycled row does not keep another
    // venue's address.
    if (venue.isFsq) {
      holder.address.setText(formatAddress(venue));
      holder.address.setVisibility(View.VISIBLE);
    } else {
      holder.address.setVisibility(View.GONE);
    }
  }

  /**
   * Picks the most detailed form available: address plus city when both are set, e.g. "1 Main St,
   * Springfield"; else city alone; else country; else null. An address without a city is dropped.
   */
  private String formatAddress(Venue venue) {
    String result;
    if (!TextUtils.isEmpty(venue.address) && !TextUtils.isEmpty(venue.city)) {
      result = venue.address + ", " + venue.city;
    } else if (!TextUtils.isEmpty(venue.city)) {
      result = venue.city;
    } else if (!TextUtils.isEmpty(venue.country)) {
      result = venue.country;
    } else {
      // A null result makes setText show an empty line while the address view stays visible.
      result = null;
    }
    return result;
  }

  public class ViewHolder extends RecyclerAdapter.ViewHolder {
    @BindView(R.id.venue_name) TextView name;
    @BindView(R.id.venue_address) TextView address;

    public ViewHolder(View view) {
      super(view);
    }
  }
}
