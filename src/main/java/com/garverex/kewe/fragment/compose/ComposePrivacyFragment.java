/*
 * Lets the user choose whether a post being composed is public or "pro", and hands that choice
 * back to the calling activity. The starting choice comes from the ARG_PRO boolean argument, and a
 * missing argument means public. Listeners on the two radio buttons keep them mutually exclusive
 * and switch the header description to match. A custom "done" view in the action bar returns
 * mProRadio's state under EXTRA_PRO with RESULT_OK and finishes the activity.
 */
package com.garverex.kewe.fragment.compose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BaseFragment;

public class ComposePrivacyFragment extends BaseFragment {

    /**
     * Both keys are the string "pro": EXTRA_PRO names the result Intent extra and ARG_PRO names
     * the fragment argument, so renaming one does not touch the other.
     */
    public static final String EXTRA_PRO = "pro";
    public static final String ARG_PRO = "pro";

    private TextView mHeaderText;
    private RadioButton mPublicRadio;
    private RadioButton mProRadio;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compose_privacy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs before the radio fields below are assigned, which works because the done
        // listener reads mProRadio only when clicked, after this method has finished.
        initActionBar();

        mHeaderText = (TextView) view.findViewById(R.id.header);
        mPublicRadio = (RadioButton) view.findViewById(R.id.radio_public);
        mProRadio = (RadioButton) view.findViewById(R.id.radio_pro);
        View publicItem = view.findViewById(R.id.item_public);
        View proItem = view.findViewById(R.id.item_pro);
        TextView subtitlePublic = (TextView) view.findViewById(R.id.subtitle_public);

        // Tapping anywhere on a row checks that row's radio, which fires the check listener below
        // and updates the header.
        publicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPublicRadio.setChecked(true);
            }
        });

        proItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProRadio.setChecked(true);
            }
        });

        // The subtitle resource is parsed as HTML so markup inside the string shows as styled
        // text.
        subtitlePublic.setText(Html.fromHtml(getResources().getString(R.string.post_monetization_public_subtitle)));

        // Checking one radio unchecks the other; that setChecked(false) calls the other listener
        // with isChecked false, which does nothing, so the two listeners never loop.
        mPublicRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mProRadio.setChecked(false);
                    mHeaderText.setText(R.string.post_monetization_public_description);
                }
            }
        });

        mProRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPublicRadio.setChecked(false);
                    mHeaderText.setText(R.string.post_monetization_pro_description);
                }
            }
        });

        // The listeners are attached before this initial check, so the header text is set the same
        // way as after a user tap; getArguments() must not be null here.
        boolean isPro = getArguments().getBoolean(ARG_PRO, false);

        if (isPro) {
            mProRadio.setChecked(true);
        } else {
            mPublicRadio.setChecked(true);
        }
    }

    /**
     * Requires the host to be an AppCompatActivity with a support action bar, because neither the
     * cast nor the action bar is checked.
     */
    private void initActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_item_done);
        actionBar.getCustomView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // true when the pro option is selected and false when public is selected.
                intent.putExtra(EXTRA_PRO, mProRadio.isChecked());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }
}
