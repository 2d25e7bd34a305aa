/*
 * Holds login inputs: a handle and password, Facebook or Google tokens, and two device ids.
 */
package com.garverex.kewe.data.request;

public class LoginBody {
    public String userhandle;
    public String password;
    public String fbAccessToken;
    public String googleIdToken;
    public String instanceId;
    public String registrationId;
}
