/*
 * Keeps an ArtistsView supplied with artists from MusicRepository. On attach it asks the
 * repository to fetch, but only when no list has arrived yet, and then subscribes to the artists
 * stream. That work runs on the io scheduler and results come back on the main thread. Each list
 * is stored and shown; an error is only printed, so the view is not told. Detaching cancels the
 * subscription.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.store.MusicRepository;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ArtistsPresenter extends MvpPresenter<ArtistsView> {
    private MusicRepository mMusicRepository;
    private Subscription mSubscription;
    /**
     * Last list received; while it is non-null, re-attaching skips fetchArtists and only
     * subscribes again.
     */
    private List<Artist> mData;

    @Inject
    public ArtistsPresenter(MusicRepository musicRepository) {
        mMusicRepository = musicRepository;
    }

    @Override
    public void attachView(ArtistsView view) {
        super.attachView(view);
        if(mData == null) {
            mMusicRepository.fetchArtists();
        }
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

    /**
     * Subscribes to the artists stream despite the method name; the result is kept so detachView
     * can cancel it.
     */
    private void subscribeAlbums() {
        mSubscription = mMusicRepository.getArtistsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Artist>>() {
                    @Override
                    public void call(List<Artist> artists) {
                        mData = artists;
                        getView().showArtists(mData);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is logged only; the view's showError is not called here.
                        throwable.printStackTrace();
                    }
                });
    }


}
