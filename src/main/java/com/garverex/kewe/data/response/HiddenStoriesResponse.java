/*
 * Wraps a list of HiddenStoriesUser records.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.HiddenStoriesUser;

import java.util.List;

public class HiddenStoriesResponse {
    public List<HiddenStoriesUser> records;
}
