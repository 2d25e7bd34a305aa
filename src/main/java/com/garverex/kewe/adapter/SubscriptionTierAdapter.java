/*
 * Builds one pager page per SubscriptionTier constant from the view_subscription_tier layout,
 * filling in a title, a monthly price and an access badge. Prices come from setPrices and are
 * matched to tiers by index. Because getItemPosition reports every page as gone,
 * notifyDataSetChanged makes the pager rebuild all pages, and that is how newly set prices appear.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.SubscriptionTier;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionTierAdapter extends PagerAdapter {

    private List<String> mPrices = new ArrayList<>();

    public void setPrices(List<String> prices) {
        this.mPrices = prices;
    }

    @Override
    public int getCount() {
        return SubscriptionTier.values().length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int pos) {
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_subscription_tier, container, false);
        TextView title = view.findViewById(R.id.title);
        TextView price = view.findViewById(R.id.price);
        TextView access = view.findViewById(R.id.access_badge);
        SubscriptionTier tier = SubscriptionTier.values()[pos];
        // Html.fromHtml renders the fixed product name in bold, followed by the tier's title
        // string.
        title.setText(Html.fromHtml("<b>Kewe Pro</b> " + context.getResources().getString(tier.titleRes)));
        // A tier with no price at its index gets an empty price. For example, if prices holds one
        // entry "4.99" and the month string is "Month", page 0 shows "4.99/month" and page 1 shows
        // nothing.
        price.setText(mPrices.size() > pos ?  mPrices.get(pos) + "/" + context.getResources().getString(R.string.month).toLowerCase() : "");
        access.setText(Html.fromHtml(context.getResources().getString(R.string.access) + "<br><b>" + tier.access + "</b>"));
        container.addView(view);

        View bubble1 = view.findViewById(R.id.bubble_1);
        View bubble2 = view.findViewById(R.id.bubble_2);
        View bubble3 = view.findViewById(R.id.bubble_3);
        View bubble4 = view.findViewById(R.id.bubble_4);

        // Bubbles 1 to 3 appear only on page 1 and bubble 4 only on page 2, so page 0 shows none.
        bubble1.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
        bubble2.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
        bubble3.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
        bubble4.setVisibility(pos == 2 ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int pos, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
