/*
 * Wraps a list of jabber usernames, null until assigned.
 */
package com.garverex.kewe.data.request;

import java.util.List;

public class JabberTranslateBody {
    public List<String> jabberUsernames;
}
