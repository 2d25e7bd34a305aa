/*
 * Wraps a list of strokes so the list can be stored as one overlay column.
 */
package com.garverex.kewe.data.entity;

import java.io.Serializable;
import java.util.List;

public class StoryOverlayStrokes implements Serializable {

    public List<StoryOverlayStroke> strokes;

}
