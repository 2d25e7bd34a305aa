/*
 * Altitude sticker that stores metres and, under the imperial unit locale, shows the value in feet
 * with an "ft" unit, otherwise metres with "m". Its id flips between two variant ids.
 */
package com.garverex.kewe.data.entity.sticker;

import com.garverex.kewe.util.UnitLocale;

public class AltitudeDynamicSticker extends DynamicSticker {

    public static final int ID = 553;
    public static final int ID_PLAIN = 556;

    /**
     * Variant id returned by getId. It starts at ID and is toggled by switchVariant.
     */
    private int id = ID;
    public int altitude;

    public AltitudeDynamicSticker(int altitude) {
        super();
        this.altitude = altitude;
    }

    public AltitudeDynamicSticker(int altitude, int id) {
        this.altitude = altitude;
        this.id = id;
    }

    @Override
    public DynamicSticker newInstance() {
        // The copy is built from the altitude alone, so it starts at ID whichever variant this
        // sticker is on.
        return new AltitudeDynamicSticker(altitude);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return String.valueOf(altitude);
    }

    @Override
    public String getLabelFormatted() {
        if (UnitLocale.getDefault() == UnitLocale.IMPERIAL) {
            // Converts metres to feet, and the int cast truncates toward zero: 100 gives 328.084,
            // shown as 328.
            return String.valueOf((int) (altitude * 3.28084));
        }
        return String.valueOf(altitude);
    }

    @Override
    public String getUnits() {
        if (UnitLocale.getDefault() == UnitLocale.IMPERIAL) {
            return "ft";
        }
        return "m";
    }

    @Override
    public void switchVariant() {
        // Any id other than ID, including one set through the two-argument constructor, becomes
        // ID_PLAIN.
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
