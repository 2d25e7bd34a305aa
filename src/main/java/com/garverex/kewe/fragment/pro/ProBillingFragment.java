/*
 * Shows a billing form with six text inputs and puts a single custom item in the action bar that
 * answers a tap with a short toast. The action bar is set up from onCreate, before any view
 * exists. The text inputs are assigned by ProBillingFragment_ViewBinding from the inflated layout.
 */
package com.garverex.kewe.fragment.pro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BaseFragment;

public class ProBillingFragment extends BaseFragment {
    @BindView (R.id.first_name)
    EditText mFirstName;

    @BindView (R.id.last_name)
    EditText mLastName;

    @BindView (R.id.address)
    EditText mAddress;

    @BindView (R.id.city)
    EditText mCity;

    @BindView (R.id.state)
    EditText mState;

    @BindView (R.id.zipcode)
    EditText mZipcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_pro_billing, container, false);
    }

    private void initActionBar() {
        // The host activity must be an AppCompatActivity with a support action bar; the cast and
        // the calls below depend on it.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_item_done);
        actionBar.setDisplayShowCustomEnabled(true);

        // The clickable item is looked up inside the custom view just set, so actionbar_item_done
        // must contain R.id.item.
        View view = actionBar.getCustomView().findViewById(R.id.item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Not implemented", Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
