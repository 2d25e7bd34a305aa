/*
 * Defines a callback that receives a new keyboard height and orientation.
 */
package com.garverex.kewe.util.keyboardheight;

public interface KeyboardHeightObserver {

    void onKeyboardHeightChanged(int keyboardHeight, int orientation);
}
