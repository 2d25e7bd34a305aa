/*
 * Presents the pro membership offer: paged slides with a dot indicator, a button that opens
 * ProPaypalActivity and a remind-later button that closes the host activity. On every resume it
 * checks the "pro_member" flag and the stored PayPal email. Once either is set, it opens
 * ProMemberActivity and finishes its own host, so coming back from the PayPal screen with an
 * address saved leaves this screen. It also installs its toolbar as the host's action bar.
 */
package com.garverex.kewe.fragment.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ProMemberActivity;
import com.garverex.kewe.activity.ProPaypalActivity;
import com.garverex.kewe.adapter.MembershipPagerAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.BaseFragment;
import com.viewpagerindicator.CirclePageIndicator;

import javax.inject.Inject;

public class ProPagerFragment extends BaseFragment {

    @Inject
    AuthHelper mAuthHelper;

    @BindView(R.id.pager)
    ViewPager mPager;

    @BindView(R.id.image)
    ImageView mImage;

    @BindView(R.id.btn)
    Button mButton;

    @BindView(R.id.remind_later)
    View mRemindLater;

    @BindView(R.id.indicator)
    CirclePageIndicator mPageIndicator;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuthHelper.hideEligibleIndicator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pager and image share a height derived from the screen width
        ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
        // The height is the screen width divided by 0.7; on a 1080-pixel-wide screen, 1080 / 0.7 =
        // 1542.86, truncated to 1542.
        layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels / 0.7);
        mPager.setLayoutParams(layoutParams);
        // Both views receive the same LayoutParams object, so a later change to one view's params
        // also changes the other's.
        mImage.setLayoutParams(layoutParams);

        mPager.setAdapter(new MembershipPagerAdapter(getContext()));
        // setViewPager requires the pager to already have an adapter, so this call must come after
        // setAdapter.
        mPageIndicator.setViewPager(mPager);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPaypalActivity();
            }
        });

        mRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The cast throws ClassCastException unless the host is an AppCompatActivity; after
        // setSupportActionBar, the support action bar wraps mToolbar, so the calls below have an
        // action bar to work on.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_ab_back_white));
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isProMember = mAuthHelper.getBooleanPreference("pro_member");
        boolean isProPaypal = !TextUtils.isEmpty(mAuthHelper.getStringPreference("pro_paypal_email"));

        // This is checked on each resume so it also catches the return from ProPaypalActivity; for
        // example, a non-member with an empty email stays here, while any saved email redirects.
        if (isProMember || isProPaypal) {
            startProMemberActivity();
            // Finishing the host after starting ProMemberActivity keeps this screen off the back
            // stack, so pressing Back from the member screen does not return here.
            getActivity().finish();
        }
    }

    private void startPaypalActivity() {
        Intent intent = new Intent(getActivity(), ProPaypalActivity.class);
        startActivity(intent);
    }

    private void startProMemberActivity() {
        Intent intent = new Intent(getActivity(), ProMemberActivity.class);
        startActivity(intent);
    }
}
