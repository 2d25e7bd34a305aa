/*
 * Requests a MusicMeResponse from the ApiService bound as "new" whenever a view attaches, and
 * cancels that request when the view detaches. attachView starts the call through subscribeAlbums,
 * which keeps the Subscription in a field, and detachView unsubscribes it and clears the field.
 * The network work runs on the RxJava io scheduler, and the callbacks run on the Android main
 * thread.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.data.response.MusicMeResponse;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.MusicRepository;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyMusicPresenter extends MvpPresenter<MyMusicView> {

    private List<Artist> mData;
    private MusicRepository mMusicRepository;

    private Subscription mSubscription;

    private ApiService mApi;

    /**
     * Dagger supplies the repository and the ApiService named "new"; the constructor only stores
     * them and starts no work.
     */
    @Inject
    public MyMusicPresenter(MusicRepository musicRepository, @Named("new") ApiService api) {
        mMusicRepository = musicRepository;
        mApi = api;
    }

    @Override
    public void attachView(MyMusicView view) {
        super.attachView(view);
        // Every attach issues a new request and overwrites mSubscription with it.
        subscribeAlbums();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // The null check covers a detach with no request in flight; clearing the field afterwards
        // makes a second detach do nothing.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    private void subscribeAlbums() {
        mSubscription = mApi.getMusicMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MusicMeResponse>() {
                    @Override
                    public void call(MusicMeResponse musicMeResponse) {
                        // The response is not used yet.
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed, and the view is not told about them.
                        throwable.printStackTrace();
                    }
                });
    }

}
