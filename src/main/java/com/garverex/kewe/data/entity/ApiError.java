/*
 * Holds the fields of an error returned by the API, with a toString for logging.
 */
package com.garverex.kewe.data.entity;

public class ApiError {

    /**
     * A known value of the code field.
     */
    public static final String KEWE_PRO_SUB_LIMIT_REACHED = "ERR_KEWE_PRO_SUB_LIMIT_REACHED";

    public int id;
    public String fieldname;
    public String message;
    public int userId;
    public String username;
    public String email;
    public String sysMessage;
    public String avatar;
    public String code;

    @Override
    public String toString() {
        // Prints only id, fieldname, message and sysMessage; the user, email, avatar and code
        // fields are left out.
        return "ApiError{" +
                "id=" + id +
                ", fieldname='" + fieldname + '\'' +
                ", message='" + message + '\'' +
                ", sysMessage='" + sysMessage + '\'' +
                '}';
    }
}
