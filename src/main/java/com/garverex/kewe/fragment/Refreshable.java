package com.garverex.kewe.fragment;

/**
 * Contract for screens that can reload their content when asked.
 */
public interface Refreshable {

    public void refresh();

}
