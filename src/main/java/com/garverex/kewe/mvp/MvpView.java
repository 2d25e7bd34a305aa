/*
 * Marker interface that bounds the view type a presenter may attach.
 */
package com.garverex.kewe.mvp;

public interface MvpView {
}
