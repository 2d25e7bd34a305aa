/*
 * Holds a message string and an int followAccepted value.
 */
package com.garverex.kewe.data.response;

public class AnswerFollowRequestResponse {
    public String message;
    public int followAccepted;
}
