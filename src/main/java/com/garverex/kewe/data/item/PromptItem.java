/*
 * Base for dismissible prompt rows, holding a dismissed flag that can be set directly or flipped.
 */
package com.garverex.kewe.data.item;

public abstract class PromptItem extends Item {

    public boolean dismissed;

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void toggleDismissed() {
        dismissed = !dismissed;
    }
}
