/*
 * Wraps one ApiError, which Gson maps from the JSON key "errors", and exposes it through a getter.
 */
package com.garverex.kewe.data.response;

import com.google.gson.annotations.SerializedName;
import com.garverex.kewe.data.entity.ApiError;

public class ApiErrorResponse {
    @SerializedName("errors")
    public ApiError error;

    public ApiError getError() {
        return error;
    }
}
