/*
 * Presenter for a queue screen; it adds nothing to the MvpPresenter base behaviour.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.mvp.MvpPresenter;

public class QueuePresenter extends MvpPresenter<QueueView> {

}
