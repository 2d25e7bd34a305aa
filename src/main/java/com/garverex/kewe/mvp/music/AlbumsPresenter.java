/*
 * Keeps an AlbumsView supplied with albums from MusicRepository. On attach it asks the repository
 * to fetch, but only when no list has been received yet, and then subscribes to the repository's
 * album stream. That work runs on the io scheduler and results arrive on the main thread. Each
 * list is stored and shown; an error is printed and passed to the view. Detaching cancels the
 * subscription, so a detached view gets no callbacks.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.store.MusicRepository;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlbumsPresenter extends MvpPresenter<AlbumsView> {
    private MusicRepository mMusicRepository;
    private Subscription mSubscription;
    /**
     * Last list the stream delivered; while it is non-null, a later attach reuses the stream
     * without asking for a new fetch.
     */
    private List<Album> mData;

    @Inject
    public AlbumsPresenter(MusicRepository musicRepository) {
        mMusicRepository = musicRepository;
    }

    @Override
    public void attachView(AlbumsView view) {
        super.attachView(view);
        if(mData == null) {
            mMusicRepository.fetchAlbums();
        }
        // Subscribes on every attach, because detachView always drops the previous subscription.
        subscribeAlbums();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if(mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    private void subscribeAlbums() {
        mSubscription = mMusicRepository.getAlbumsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Album>>() {
                    @Override
                    public void call(List<Album> albums) {
                        mData = albums;
                        // Runs on the main thread because of observeOn above.
                        getView().showAlbums(mData);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        getView().showError(throwable);
                    }
                });
    }


}
