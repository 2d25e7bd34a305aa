/*
 * Wraps a list of chat jids; the list stays null until it is assigned.
 */
package com.garverex.kewe.data.request;

import java.util.List;

public class ArchiveChatsBody {
    public List<String> jids;
}
