/*
 * Wraps a list of ChatArchiveItem records.
 */
package com.garverex.kewe.data.response;

import java.util.List;

public class ChatArchiveResponse {
    public List<ChatArchiveItem> records;
}
