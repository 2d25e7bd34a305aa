/*
 * Pairs a list of user ids with one accept flag, so a single call can accept or reject several
 * users at once.
 */
package com.garverex.kewe.data.request;

import java.util.ArrayList;
import java.util.List;

public class AnswerFollowRequestBody {
    /**
     * The list is created here, not left null, so the constructor can add to it straight away.
     */
    public List<String> userIds = new ArrayList<>();
    public boolean accept;

    public AnswerFollowRequestBody(String userId, boolean accept) {
        userIds.add(userId);
        this.accept = accept;
    }
}
