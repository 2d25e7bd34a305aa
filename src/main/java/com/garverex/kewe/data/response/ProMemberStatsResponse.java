/*
 * Pairs a list of ProStatsItem entries with a single ProFractions block.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.ProFractions;
import com.garverex.kewe.data.entity.ProStatsItem;

import java.util.List;

public class ProMemberStatsResponse {
    public List<ProStatsItem> stats;
    public ProFractions fractions;
}
