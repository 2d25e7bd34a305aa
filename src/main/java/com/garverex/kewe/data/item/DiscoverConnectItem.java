/*
 * List item for one connect option. Two such items are equal exactly when their types are equal.
 */
package com.garverex.kewe.data.item;

public class DiscoverConnectItem extends Item {

    public enum Type {
        FACEBOOK,
        TWITTER,
        CONTACTS
    }

    public Type type;

    public DiscoverConnectItem(Type type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DiscoverConnectItem) {
            DiscoverConnectItem connectItem = (DiscoverConnectItem) obj;
            return connectItem.type == type;
        }
        return false;
    }

    @Override
    public boolean isSame(Item object) {
        // Delegates to equals, so any two items of the same type count as the same entry, not only
        // the same instance.
        return this.equals(object);
    }
}
