/*
 * Shows the currency names from a string array resource as a single-choice list. It also puts a
 * custom done item in the action bar that answers a tap with a toast. The action bar is configured
 * in onCreate, while the list gets its adapter in onViewCreated, once the view exists.
 */
package com.garverex.kewe.fragment.pro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BaseFragment;

public class ProCurrencyFragment extends BaseFragment {
    @BindView (R.id.list)
    ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_currency, container, false);
    }

    private void initActionBar() {
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // Requires an AppCompatActivity host with a support action bar, and actionbar_item_done
        // must contain R.id.item for the lookup below.
        actionBar.setCustomView(R.layout.actionbar_item_done);
        actionBar.setDisplayShowCustomEnabled(true);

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

        // Each array entry becomes one row rendered with item_currency; an empty array yields an
        // empty list.
        String[] currencies = getResources().getStringArray(R.array.currencies);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_currency, currencies);
        mListView.setAdapter(adapter);
        // Single-choice mode lets at most one row be checked at a time.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
}
