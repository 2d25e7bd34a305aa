/*
 * Holds a comment in public fields, with unescaping of its text and conversion of a stored color
 * string into an Android color int.
 */
package com.garverex.kewe.data.entity;

import android.graphics.Color;

import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;

public class Comment {

    public String id;
    public String userId;
    public String username;
    public String name;
    public String comment;
    public Date date;
    public String avatar;
    public boolean caption;
    public String usertype;
    public String bubbleColor;

    public String getAvatarUrl() {
        return avatar;
    }

    public String getUnescapedComment() {
        return StringEscapeUtils.unescapeJava(comment);
    }

    /**
     * Expects "r,g,b,a" with channels from 0 to 255 and an alpha from 0 to 1: "255,128.4,0,0.5"
     * gives red 255, green 128, blue 0 and alpha round(127.5) = 128. Null or empty input returns
     * 0, and fewer than four parts throws.
     */
    public int getBubbleColor() {
        if(bubbleColor == null || bubbleColor.isEmpty())
            return 0;

        String[] pieces = bubbleColor.split(",");
        int red = Math.round(Float.valueOf(pieces[0]));
        int green = Math.round(Float.valueOf(pieces[1]));
        int blue = Math.round(Float.valueOf(pieces[2]));
        int alpha = Math.round(255 * Float.valueOf(pieces[3]));

        return Color.argb(alpha, red, green, blue);
    }

}
