/*
 * Shows four SubscriptionDistributionItemView cells found by id in its layout. init gives each
 * cell a fixed label, text color and progress drawable, paired by position 1 to 4. setDistribution
 * then passes four fractions, one per cell in the same order, and each cell animates to its value.
 */
package com.garverex.kewe.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garverex.kewe.R;

public class SubscriptionDistributionView extends LinearLayout {

    private SubscriptionDistributionItemView mItem1;
    private SubscriptionDistributionItemView mItem2;
    private SubscriptionDistributionItemView mItem3;
    private SubscriptionDistributionItemView mItem4;

    public SubscriptionDistributionView(Context context) {
        super(context);
        init();
    }

    public SubscriptionDistributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscriptionDistributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The lines below depend on the layout containing all four distribution ids with this view
        // type.
        LayoutInflater.from(getContext()).inflate(R.layout.view_subscription_distribution, this, true);
        mItem1 = (SubscriptionDistributionItemView) findViewById(R.id.distribution_1);
        mItem2 = (SubscriptionDistributionItemView) findViewById(R.id.distribution_2);
        mItem3 = (SubscriptionDistributionItemView) findViewById(R.id.distribution_3);
        mItem4 = (SubscriptionDistributionItemView) findViewById(R.id.distribution_4);

        // Colors, labels and drawables are set once here, so after construction only the progress
        // changes.
        mItem1.setTextColor(getResources().getColor(R.color.dashboard_distribution_1));
        mItem2.setTextColor(getResources().getColor(R.color.dashboard_distribution_2));
        mItem3.setTextColor(getResources().getColor(R.color.dashboard_distribution_3));
        mItem4.setTextColor(getResources().getColor(R.color.dashboard_distribution_4));

        mItem1.setText("$1");
        mItem2.setText("½");
        mItem3.setText("⅓");
        mItem4.setText("<");

        mItem1.setProgressDrawable(getResources().getDrawable(R.drawable.xml_subscription_distribution_1));
        mItem2.setProgressDrawable(getResources().getDrawable(R.drawable.xml_subscription_distribution_2));
        mItem3.setProgressDrawable(getResources().getDrawable(R.drawable.xml_subscription_distribution_3));
        mItem4.setProgressDrawable(getResources().getDrawable(R.drawable.xml_subscription_distribution_4));
    }

    public void setDistribution(float d1, float d2, float d3, float d4) {
        // Each fraction is scaled to hundredths and truncated, and is not clamped here: 0.375
        // becomes 37, which the cell stores as 370 in its bar.
        mItem1.setProgress((int) (d1 * 100));
        mItem2.setProgress((int) (d2 * 100));
        mItem3.setProgress((int) (d3 * 100));
        mItem4.setProgress((int) (d4 * 100));
    }
}
