/*
 * Carries a single user handle string, null until assigned.
 */
package com.garverex.kewe.data.request;

public class ResetPasswordBody {
    public String userhandle;
}
