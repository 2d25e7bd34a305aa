/*
 * Lets a container ask a screen to scroll its content back to the top.
 */
package com.garverex.kewe.fragment;

public interface TopScrollable {
    void scrollTop();
}
