/*
 * Carries one user id; the field keeps the snake_case name user_id as written.
 */
package com.garverex.kewe.data.request;

public class ReportUserBody {
    public String user_id;
}
