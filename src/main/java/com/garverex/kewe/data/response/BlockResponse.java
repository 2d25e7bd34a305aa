/*
 * Holds status and user id strings in package-private fields that have no accessors.
 */
package com.garverex.kewe.data.response;

public class BlockResponse {
    String status;
    String userId;
}
