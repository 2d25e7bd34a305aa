/*
 * Carries one link string, which stays null until assigned.
 */
package com.garverex.kewe.data.request;

public class LinkValidationBody {
    public String link;
}
