/*
 * Base presenter that holds its view through a weak reference, so getView returns null once the
 * view is gone and callers must check for that.
 */
package com.garverex.kewe.mvp;

import java.lang.ref.WeakReference;

public abstract class MvpPresenter<V extends MvpView> {

    private WeakReference<V> mMvpView;

    public MvpPresenter() {
    }

    public void attachView(V mvpView) {
        mMvpView = new WeakReference<>(mvpView);
    }

    public void detachView(boolean retainInstance) {
        if (!retainInstance) {
            mMvpView.clear();
        }
    }

    protected V getView() {
        return mMvpView != null ? mMvpView.get() : null;
    }

    protected boolean isViewAttached() {
        return getView() != null;
    }
}
