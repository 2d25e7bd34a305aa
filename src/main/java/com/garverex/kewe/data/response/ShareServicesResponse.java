/*
 * Wraps a list of ShareService records.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.ShareService;

import java.util.List;

public class ShareServicesResponse {
    public List<ShareService> records;
}
