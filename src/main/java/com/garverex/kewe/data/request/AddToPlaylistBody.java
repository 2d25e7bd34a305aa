/*
 * Holds one song variant id as a public int, which is zero until set.
 */
package com.garverex.kewe.data.request;

public class AddToPlaylistBody {
    public int songVariantId;
}
