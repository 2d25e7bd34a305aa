/*
 * Holds three groups of preset colors, as packed ints, that can be serialized. get returns a group
 * by page index: 0 for colors, 1 for pastels, 2 for grays. toString joins each group with commas
 * and the groups with "; ".
 */
package com.garverex.kewe.view.story;

import java.io.Serializable;

public class ColorPresets implements Serializable {

    public int[] colors;

    public int[] pastels;

    public int[] grays;

    public ColorPresets() {

    }

    /**
     * Any page other than 0, 1 or 2 returns null, and so does a group whose array was never set.
     */
    public int[] get(int page) {
        switch (page) {
            case 0:
                return colors;
            case 1:
                return pastels;
            case 2:
                return grays;
        }
        return null;
    }

    @Override
    public String toString() {
        // A null group prints as "null". An empty array prints as nothing between the separators.
        String str = "";
        if (colors != null) {
            for (int i = 0; i < colors.length; i++) {
                if (i > 0)
                    str += ",";
                str += colors[i];
            }
        } else {
            str += "null";
        }
        str += "; ";
        if (pastels != null) {
            for (int i = 0; i < pastels.length; i++) {
                if (i > 0)
                    str += ",";
                str += pastels[i];
            }
        } else {
            str += "null";
        }
        str += "; ";
        if (grays != null) {
            for (int i = 0; i < grays.length; i++) {
                if (i > 0)
                    str += ",";
                str += grays[i];
            }
        } else {
            str += "null";
        }
        return str;
    }
}
