/*
 * Plain data holder for a list of payments together with the start and end dates of the range they
 * cover.
 */
package com.garverex.kewe.data.entity;

import java.util.Date;
import java.util.List;

public class ProPaymentData {
    public Date paymentsFrom;

    public Date paymentsTo;

    public List<Payment> payments;
}
