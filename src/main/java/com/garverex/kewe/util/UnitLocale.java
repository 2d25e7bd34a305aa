package com.garverex.kewe.util;

import java.util.Locale;

/**
 * The unit system of the user's country: imperial in the US, Liberia and Myanmar.
 */
public enum UnitLocale {
    METRIC,
    IMPERIAL;

    public static UnitLocale getDefault() {
        String country = Locale.getDefault().getCountry();
        return "US".equals(country) || "LR".equals(country) || "MM".equals(country) ? IMPERIAL : METRIC;
    }
}
