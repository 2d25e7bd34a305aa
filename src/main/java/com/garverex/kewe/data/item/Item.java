/*
 * Base of list entries. By default two items are the same only if they are the same instance.
 */
package com.garverex.kewe.data.item;

public abstract class Item {

    public boolean isSame(Item object) {
        return this == object;
    }
}
