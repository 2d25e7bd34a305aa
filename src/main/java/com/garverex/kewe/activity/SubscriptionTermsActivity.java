package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

/**
 * The terms of the monthly Kewe Pro subscription. The price comes in the "price" extra, which is
 * null while Play has not reported it yet.
 */
public class SubscriptionTermsActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.bullets) TextView mBulletsTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_terms);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String price = getIntent().getStringExtra("price");
        if (price == null) {
            price = getString(R.string.subscription_terms_price_unknown);
        }
        mBulletsTextView.setText(Html.fromHtml(getString(R.string.subscription_terms_bullets, price)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
