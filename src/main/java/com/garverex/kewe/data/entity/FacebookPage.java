/*
 * Read-only holder for a Facebook id, name, access token and page flag, all set once in the
 * constructor with no setters.
 */
package com.garverex.kewe.data.entity;

public class FacebookPage {

    private String mId;
    private String mName;
    private String mAccessToken;
    private boolean mPage;

    public FacebookPage(String id, String name, String accessToken, boolean isPage) {
        mId = id;
        mName = name;
        mAccessToken = accessToken;
        mPage = isPage;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public boolean isPage() {
        return mPage;
    }

}
