/*
 * Speed sticker that stores kilometres per hour and, under the imperial unit locale, shows miles
 * per hour with "mph", otherwise "kph". Its id flips between two variant ids.
 */
package com.garverex.kewe.data.entity.sticker;

import com.garverex.kewe.util.UnitLocale;

public class SpeedDynamicSticker extends DynamicSticker {

    public static final int ID = 541;
    public static final int ID_PLAIN = 559;

    private int id = ID;
    public int speed;

    public SpeedDynamicSticker(int speed) {
        super();
        this.speed = speed;
    }

    public SpeedDynamicSticker(int speed, int id) {
        this.speed = speed;
        this.id = id;
    }

    @Override
    public DynamicSticker newInstance() {
        // The copy is built from speed only, so it starts at ID whatever variant this one is on.
        return new SpeedDynamicSticker(speed);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return String.valueOf(speed);
    }

    @Override
    public String getLabelFormatted() {
        if (UnitLocale.getDefault() == UnitLocale.IMPERIAL) {
            // Converts kph to mph by the factor 0.621 and truncates: 100 gives 62.1, shown as 62.
            return String.valueOf((int) (speed * 0.621));
        }
        return String.valueOf(speed);
    }

    @Override
    public String getUnits() {
        if (UnitLocale.getDefault() == UnitLocale.IMPERIAL) {
            return "mph";
        }
        return "kph";
    }

    @Override
    public void switchVariant() {
        // Any id other than ID, including one set through the two-argument constructor, switches
        // to ID_PLAIN.
        if (id == ID) {
            id = ID_PLAIN;
        } else {
            id = ID;
        }
    }

    @Override
    public boolean hasMultipleVariants() {
        return true;
    }
}
