/*
 * Wraps a list of ProPayment records.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.ProPayment;

import java.util.List;

public class ProMemberPaymentsResponse {
    public List<ProPayment> records;
}
