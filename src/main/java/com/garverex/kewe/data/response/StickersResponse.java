/*
 * Holds Sticker records with a separate int size that is not derived from the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.Sticker;

import java.util.List;

public class StickersResponse {
    public int size;
    public List<Sticker> records;
}
