/*
 * Wraps a list of PhotoCollection records.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.PhotoCollection;

import java.util.List;

public class CollectionsResponse {
    public List<PhotoCollection> records;
}
