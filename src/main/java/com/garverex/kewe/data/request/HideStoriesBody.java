/*
 * Wraps a list of HiddenStoriesUser entries, null until assigned.
 */
package com.garverex.kewe.data.request;

import com.garverex.kewe.data.entity.HiddenStoriesUser;

import java.util.List;

public class HideStoriesBody {
    public List<HiddenStoriesUser> userList;
}
