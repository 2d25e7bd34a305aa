/*
 * List item for a user. equals matches on userId alone, while isSame also requires the same follow
 * state and pro-subscription flag, so a user whose follow state or subscription flag changed is
 * equal to its old item but not the same.
 */
package com.garverex.kewe.data.item;

import com.garverex.kewe.data.entity.User;

public class UserItem extends Item {

    public User user;

    private int hash;

    public UserItem(User user) {
        this.user = user;
        // The user must be non-null, since its hashCode is read here.
        hash = user.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserItem) {
            UserItem userItem = (UserItem) obj;
            // Both users and their userId values must be non-null, or this comparison throws.
            return userItem.user.userId.equals(user.userId);
        }
        return false;
    }

    @Override
    public boolean isSame(Item object) {
        if (object instanceof UserItem) {
            UserItem userItem = (UserItem) object;
            // A match on userId with a different followState or subscription flag returns false,
            // so the item is treated as changed.
            return userItem.user.userId.equals(user.userId) &&
                    userItem.user.followState == user.followState &&
                    userItem.user.isLoggedUserProSubscribed == user.isLoggedUserProSubscribed;
        }
        return false;
    }
}
