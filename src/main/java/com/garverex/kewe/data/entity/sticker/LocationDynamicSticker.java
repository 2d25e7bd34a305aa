/*
 * Sticker labelled with a place name that cycles among three colour variant ids. Unlike the
 * numeric stickers it has no unit conversion or formatted label.
 */
package com.garverex.kewe.data.entity.sticker;

public class LocationDynamicSticker extends DynamicSticker {

    public static final int ID_COLOR = 538;
    public static final int ID_GRAY = 568;
    public static final int ID_BLACK = 571;

    public int id = ID_COLOR;
    public String locationName;

    public LocationDynamicSticker(String locationName) {
        super();
        this.locationName = locationName;
    }

    public LocationDynamicSticker(String locationName, int id) {
        this.locationName = locationName;
        this.id = id;
    }

    @Override
    public DynamicSticker newInstance() {
        // Passes id along, so the copy keeps the current colour variant.
        return new LocationDynamicSticker(locationName, id);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return locationName;
    }

    @Override
    public void switchVariant() {
        // The cycle is GRAY to BLACK to COLOR to GRAY. Any id other than GRAY or BLACK, including
        // COLOR, moves to GRAY.
        if (id == ID_GRAY) {
            id = ID_BLACK;
        } else if (id == ID_BLACK) {
            id = ID_COLOR;
        } else {
            id = ID_GRAY;
        }
    }

    @Override
    public boolean hasMultipleVariants() {
        return true;
    }
}
