/*
 * Displays one dashboard entry. setData copies a DashboardItem's texts into the inflated layout,
 * picks the up or down trend icon and color, and hands that color and the history to the embedded
 * SplineChart. The chart draws its line at zero height until it is animated, so callers run
 * setData first and then startAnimation to raise the curve.
 */
package com.garverex.kewe.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.DashboardItem;

public class DashboardItemView extends FrameLayout {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.subtitle)
    TextView mSubtitle;
    @BindView(R.id.amount)
    TextView mAmount;
    @BindView(R.id.change)
    TextView mChange;
    @BindView(R.id.change_container)
    ViewGroup mChangeContainer;
    @BindView(R.id.change_icon)
    ImageView mChangeIcon;
    @BindView(R.id.chart)
    SplineChart mChart;

    public DashboardItemView(Context context) {
        super(context);
        init();
    }

    public DashboardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashboardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating attaches the layout to this view, which lets ButterKnife.bind on the next line
        // find the child ids; binding before inflating would find none of them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_pro_dashboard_item, this, true);
        ButterKnife.bind(this);
    }

    public void setData(DashboardItem item) {
        mTitle.setText(item.title);
        mSubtitle.setText(item.subtitle);
        mAmount.setText(item.amount);
        mChange.setText(item.change);
        mChangeIcon.setImageResource(item.uptrend ? R.drawable.ic_dashboard_change_up : R.drawable.ic_dashboard_change_down);

        // One resource choice sets both the change text color and the chart line color, so the two
        // always agree on the trend.
        int delta_color = item.uptrend ? R.color.dashboard_up : R.color.dashboard_down;
        int color = getResources().getColor(delta_color);
        mChange.setTextColor(color);

        // INVISIBLE rather than GONE keeps the container's space, so the rest of the layout does
        // not shift when the change is hidden.
        mChangeContainer.setVisibility(item.stagnation ? INVISIBLE : VISIBLE);

        mChart.setColor(color);
        mChart.setValues(item.history);
    }

    public void startAnimation() {
        mChart.startAnimation();
    }
}
