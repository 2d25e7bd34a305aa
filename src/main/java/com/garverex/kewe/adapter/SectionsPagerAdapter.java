/*
 * Builds pager pages from a list of sections, each pairing a title with a Fragment class. getItem
 * creates a fresh fragment of that class by reflection, and getPageTitle returns the section's
 * title. Sections can come from the constructor or be appended with addSection.
 */
package com.garverex.kewe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private List<Section> mSections;

    /**
     * Stores the fragment class, not an instance, so the adapter creates instances when the pager
     * asks.
     */
    public static class Section {
        String title;
        Class<? extends Fragment> fragment;

        public Section(String title, Class<? extends Fragment> fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    public SectionsPagerAdapter(FragmentManager fm) {
        // Starts with an empty ArrayList so addSection can append to it.
        this(fm, new ArrayList<Section>());
    }

    public SectionsPagerAdapter(FragmentManager fm, List<Section> sections) {
        super(fm);
        this.mSections = sections;
    }

    /**
     * Adds to the list the adapter reads from; with the two-argument constructor that list must
     * accept add.
     */
    public void addSection(Section section) {
        mSections.add(section);
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs an accessible no-argument constructor; on failure the trace is
            // printed and null is returned.
            return mSections.get(position).fragment.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return mSections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mSections.get(position).title;
    }
}
