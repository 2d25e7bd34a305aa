/*
 * Describes a checked link: its url, title, subtitle, thumbnail, embed HTML, type, an int duration
 * and a service name.
 */
package com.garverex.kewe.data.response;

public class LinkValidationResponse {
    public String url;
    public String title;
    public String subtitle;
    public String thumbUrl;
    public String embedHtml;
    public String linkType;
    public int duration;
    public String service;
}
