/*
 * Wraps a single message string, null until assigned.
 */
package com.garverex.kewe.data.response;

public class MessageResponse {
    public String message;
}
