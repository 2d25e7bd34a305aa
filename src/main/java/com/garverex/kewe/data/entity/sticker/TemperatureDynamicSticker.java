/*
 * Temperature sticker holding degrees Celsius and showing Fahrenheit under the imperial locale.
 * Its variant id is picked from the value, hot above 10 and cold otherwise, and switchVariant
 * cycles hot, cold, plain. It is the only shown sticker that reports portrait layout.
 */
package com.garverex.kewe.data.entity.sticker;

import com.garverex.kewe.util.UnitLocale;

public class TemperatureDynamicSticker extends DynamicSticker {

    public static final int ID_HOT = 547;
    public static final int ID_COLD = 550;
    public static final int ID_PLAIN = 562;

    private int id;
    private int temperature;


    public TemperatureDynamicSticker(int temperature) {
        super();
        setTemperature(temperature);
    }

    public TemperatureDynamicSticker(int temperature, int id) {
        setTemperature(temperature);
        // Runs after setTemperature, so the given id overrides the hot or cold choice that call
        // made.
        this.id = id;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
        // Only values strictly above 10 count as hot: 11 gives ID_HOT and 10 gives ID_COLD.
        // Calling the setter again discards any variant chosen by switchVariant.
        id = temperature > 10 ? ID_HOT : ID_COLD;
    }

    public int getTemperature() {
        return temperature;
    }

    @Override
    public DynamicSticker newInstance() {
        // The copy gets its id from setTemperature, so a plain or switched variant is not carried
        // over.
        return new TemperatureDynamicSticker(temperature);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return String.valueOf(temperature);
    }

    @Override
    public String getLabelFormatted() {
        // Celsius to Fahrenheit, then truncated toward zero: 20 gives 68, and -5 gives 23.
        return String.valueOf(UnitLocale.getDefault() == UnitLocale.IMPERIAL ? (int) (temperature * 1.8f + 32f) : temperature);
    }

    @Override
    public String getUnits() {
        return UnitLocale.getDefault() == UnitLocale.IMPERIAL ? "F" : "°C";
    }

    @Override
    public void switchVariant() {
        // Any id that is neither HOT nor COLD, such as PLAIN, returns to HOT.
        if (id == ID_HOT) {
            id = ID_COLD;
        } else if (id == ID_COLD) {
            id = ID_PLAIN;
        } else {
            id = ID_HOT;
        }
    }

    @Override
    public boolean hasMultipleVariants() {
        return true;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }
}
