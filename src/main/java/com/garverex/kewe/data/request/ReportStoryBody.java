/*
 * Carries the id of one story as a string.
 */
package com.garverex.kewe.data.request;

public class ReportStoryBody {
    public String storyId;
}
