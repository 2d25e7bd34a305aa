/*
 * Holds one chat jid string, null until assigned.
 */
package com.garverex.kewe.data.response;

public class ChatArchiveItem {
    public String jid;
}
