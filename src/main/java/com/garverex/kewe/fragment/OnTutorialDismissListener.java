/*
 * Callback with one method, onDismiss, which takes no arguments and returns nothing.
 */
package com.garverex.kewe.fragment;

public interface OnTutorialDismissListener {

    void onDismiss();

}
