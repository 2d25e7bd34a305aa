package com.garverex.kewe.data.event;

/**
 * Fired when the profile's private setting has changed.
 */
public class PrivateProfileChangeEvent {

    /**
     * True once the profile has become private; false once it is public.
     */
    public boolean isPrivate;

    public PrivateProfileChangeEvent(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

}
