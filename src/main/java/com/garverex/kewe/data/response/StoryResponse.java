/*
 * Holds a story's id, its url and a video thumbnail url, all as strings.
 */
package com.garverex.kewe.data.response;

public class StoryResponse {
    public String id;
    public String url;
    public String videoThumbUrl;
}
