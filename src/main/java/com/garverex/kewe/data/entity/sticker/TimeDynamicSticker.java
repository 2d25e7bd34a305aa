/*
 * Sticker with a fixed id that shows a Date as a timestamp string formatted in UTC. It has a
 * single variant.
 */
package com.garverex.kewe.data.entity.sticker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeDynamicSticker extends DynamicSticker {

    public static final int ID = 544;

    private final String ISO_FORMAT = "yyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public Date time;

    public TimeDynamicSticker(Date time) {
        super();
        this.time = time;
    }

    @Override
    public DynamicSticker newInstance() {
        return new TimeDynamicSticker(time);
    }

    @Override
    public String getLabel() {
        // A new formatter is made on each call, and its zone is forced to UTC so the label does
        // not depend on the device's time zone.
        DateFormat df = new SimpleDateFormat(ISO_FORMAT);
        df.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return df.format(time);
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public boolean hasMultipleVariants() {
        return false;
    }
}
