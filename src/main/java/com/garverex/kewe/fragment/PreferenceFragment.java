/*
 * Hosts android.preference items inside a support Fragment. onCreate builds the PreferenceManager,
 * and the view is a bare ListView carrying the list id. The preference screen is bound to that
 * list either when the view is ready or when preferences are added, whichever happens second;
 * mHavePrefs and mInitDone record which has happened. Lifecycle stops, destroys and activity
 * results are passed on to the manager through the reflective invoke helpers.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The framework's PreferenceFragment as a support Fragment: shows android.preference items from
 * an XML resource in a list. Values live in the default SharedPreferences, and a preference with
 * an intent starts it when clicked. The framework keeps the PreferenceManager calls it needs
 * hidden, so they are made by reflection, as android.preference.PreferenceFragment makes them.
 */
public class PreferenceFragment extends Fragment {

    /**
     * Request code handed to the PreferenceManager's hidden constructor.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private ListView mList;
    /**
     * Set once a resource has been added and accepted, and never reset, so a recreated view binds
     * the same screen again.
     */
    private boolean mHavePrefs;
    /**
     * True only between onActivityCreated and onDestroyView, while mList holds the live list.
     */
    private boolean mInitDone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            mPreferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PreferenceManager cannot be created", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mList = (ListView) getView().findViewById(android.R.id.list);
        // Preferences added before the view existed are bound now.
        if (mHavePrefs) {
            bindPreferences();
        }
        mInitDone = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop");
    }

    @Override
    public void onDestroyView() {
        // Clearing both stops a later addPreferencesFromResource from binding to a list that is no
        // longer shown.
        mList = null;
        mInitDone = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invoke("dispatchActivityDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        invoke("dispatchActivityResult", new Class[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    /**
     * Inflates the preferences of the XML resource and adds them to the screen shown.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        // The current screen is passed as the root to inflate into; on the first call it is null.
        PreferenceScreen screen = (PreferenceScreen) invoke("inflateFromResource",
                new Class[]{android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, getPreferenceScreen());
        // Binding happens only when setPreferences reports true and a screen came back. If the
        // view is not ready yet, onActivityCreated binds later.
        if ((Boolean) invoke("setPreferences", new Class[]{PreferenceScreen.class}, screen) && screen != null) {
            mHavePrefs = true;
            if (mInitDone) {
                bindPreferences();
            }
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) invoke("getPreferenceScreen");
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceManager.findPreference(key);
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null && mList != null) {
            screen.bind(mList);
        }
    }

    private Object invoke(String name) {
        // An empty type array selects the no-argument form of the named method.
        return invoke(name, new Class[0]);
    }

    /**
     * Looks up the named declared method of PreferenceManager with exactly these parameter types,
     * opens it, and calls it on mPreferenceManager. Any lookup or invocation failure, including an
     * exception thrown inside the method, becomes an IllegalStateException that names the method.
     */
    private Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(mPreferenceManager, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("PreferenceManager." + name + " failed", e);
        }
    }
}
