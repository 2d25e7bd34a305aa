/*
 * Lists the chat bubble colours from resources as a single-choice list and stores the picked
 * position as the chat_bubble_color preference. onViewCreated rebuilds the items from two parallel
 * arrays of names and colour resource ids, checks the saved position, and saves each click at
 * once.
 */
package com.garverex.kewe.fragment;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.ChatBubbleColorAdapter;
import com.garverex.kewe.data.entity.ChatBubbleColor;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;

public class ChatBubbleSettingsFragment extends BaseFragment {

    private static final String TRACKING_NAME = "Chat Bubble Color";

    @BindView(R.id.list)
    ListView mListView;
    @BindView(R.id.loading)
    LoadingView mLoadingView;

    ChatBubbleColorAdapter mAdapter;

    ArrayList<ChatBubbleColor> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No loading state is needed because the data comes from local resources.
        mLoadingView.setVisibility(View.GONE);

        String[] names = getResources().getStringArray(R.array.bubble_colors_names);
        TypedArray colors = getResources().obtainTypedArray(R.array.bubble_colors);

        // The field survives view recreation, so it is cleared first to avoid adding every colour
        // a second time.
        mData.clear();
        // The loop runs over the names array, matching entries in the colour array by index; an
        // index with no resource id yields the default 0.
        for (int i = 0; i < names.length; i++) {
            ChatBubbleColor item = new ChatBubbleColor();
            item.title = names[i];
            item.color = colors.getResourceId(i, 0);
            mData.add(item);
        }
        // recycle hands the TypedArray back to the resources, so it must not be read after this
        // line.
        colors.recycle();

        mAdapter = new ChatBubbleColorAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference is stored as a string, so it is parsed back to a position. With nothing
        // saved, position 0 is checked; a stored "3" checks and scrolls to the fourth row.
        int currentItem = Integer.parseInt(
                prefs.getString("chat_bubble_color", "0")
        );

        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setDivider(getResources().getDrawable(R.drawable.xml_list_divider_no_inset));
        mListView.setDividerHeight(Utils.convertDipToPx(1, getResources().getDisplayMetrics()));
        mListView.setItemChecked(currentItem, true);
        mListView.setSelection(currentItem);
        // The saved value is the clicked row's position, the same index read back above; apply
        // writes in the background without blocking the click.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor.putString("chat_bubble_color", String.valueOf(position));
                editor.apply();
            }
        });
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
