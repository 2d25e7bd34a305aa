package com.garverex.kewe.fragment;

/**
 * Implemented by fragments that may consume a back press before the default handling runs.
 */
public interface BackPressable {

    /**
     * @return true if the back press is handled and false otherwise.
     */
    boolean onBackPressed();

}
