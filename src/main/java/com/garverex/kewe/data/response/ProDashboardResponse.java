/*
 * Holds dashboard data: two User subscription lists, one ProPaymentData block, and int counts for
 * keys, followers, following and subscriptions. The two subscription counts are fields of their
 * own and are not computed from the sizes of the matching lists.
 */
package com.garverex.kewe.data.response;

import com.garverex.kewe.data.entity.ProPaymentData;
import com.garverex.kewe.data.entity.User;

import java.util.List;

public class ProDashboardResponse {
    public List<User> proMemberSubscriptions;
    public List<User> proUserSubscriptions;
    public ProPaymentData proPaymentData;
    public int keysAvailableCount;
    public int keysPendingCount;
    public int keysUsedCount;
    public int followersCount;
    public int followingCount;
    public int proUserSubscriptionCount;
    public int proMemberSubscriptionCount;
}
