/*
 * Holds an email string and a membershipActivated flag, which defaults to false.
 */
package com.garverex.kewe.data.response;

public class PaypalResponse {
    public String email;
    public boolean membershipActivated;
}
