/*
 * Builds a three-tab pager of chat lists. The pager layout is inflated, then three sections are
 * registered in tab order: chats, contacts and others. The tab strip is linked to the pager, and
 * the pager opens on the contacts tab.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.SectionsPagerAdapter;

public class ChatsPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager keeps the page fragments tied to this fragment's lifecycle.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager());
        // The order in which sections are added is the tab order, so indexes are 0 chats, 1
        // contacts, 2 others.
        adapter.addSection(new SectionsPagerAdapter.Section(getString(R.string.chats_chats), ChatsFragment.class));
        adapter.addSection(new SectionsPagerAdapter.Section(getString(R.string.chats_contacts), ChatContactsFragment.class));
        adapter.addSection(new SectionsPagerAdapter.Section(getString(R.string.chats_others), OtherChatsFragment.class));
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setViewPager(pager);
        // Index 1 selects the contacts section. This runs after setViewPager, so the tab strip
        // follows the change.
        pager.setCurrentItem(1);
    }
}
