/*
 * Wraps an array of registration ids, null until assigned.
 */
package com.garverex.kewe.data.request;

public class LogoutBody {
    public String[] registrationIds;
}
