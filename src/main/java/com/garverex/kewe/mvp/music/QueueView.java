/*
 * View contract for the queue screen, declaring no methods beyond MvpView.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.mvp.MvpView;

public interface QueueView extends MvpView {

}
