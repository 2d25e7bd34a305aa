/*
 * Holds Tag records with a separate int size that is not derived from the list.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.Tag;

import java.util.List;

public class TagsResponse {
    public int size;
    public List<Tag> records;
}
