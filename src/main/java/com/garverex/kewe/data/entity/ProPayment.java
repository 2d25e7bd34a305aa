/*
 * Holds one payout record and formats its amount and dates for display. Dates use the device's
 * default locale, while the amount always uses US symbols.
 */
package com.garverex.kewe.data.entity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class ProPayment {

    public Date createdAt;

    public Date sentAt;

    public String amount;

    public String paypalAddress;

    /**
     * Parses amount as a double, so a null or non-numeric string throws. "1234.5" becomes
     * "$1,234.50", with grouping commas and exactly two decimals.
     */
    public String getAmount() {
        return "$" + new DecimalFormat("###,##0.00", new DecimalFormatSymbols(Locale.US)).format(Double.parseDouble(amount));
    }

    /**
     * Date only, medium style; createdAt must be non-null.
     */
    public String getDate() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(createdAt);
    }

    public String getCreatedAt() {
        return DateFormat.getDateTimeInstance().format(createdAt);
    }

    /**
     * Returns null while sentAt is unset, i.e. before the payment was sent.
     */
    public String getSentAt() {
        if (sentAt == null) {
            return null;
        }
        return DateFormat.getDateTimeInstance().format(sentAt);
    }
}
