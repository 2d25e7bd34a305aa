/*
 * Loads the three parts of the discover screen, collections, trending tags and popular posts, each
 * with a request on the io scheduler whose result reaches the DiscoverView on the main thread.
 * Collections and tags are passed through as received. Popular posts are paged and accumulated in
 * mPopular, and the whole accumulated list goes to the view after each non-empty page. Every
 * result handler checks isViewAttached before touching the view.
 */
package com.garverex.kewe.mvp.discover;

import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.response.CollectionsResponse;
import com.garverex.kewe.data.response.PopularResponse;
import com.garverex.kewe.data.response.TagsResponse;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoverPresenter extends MvpPresenter<DiscoverView> {

  private static final int POPULAR_LIMIT = 15;
  /**
   * Grows with each non-empty page and is not cleared in this class, so pages are appended in the
   * order their responses arrive.
   */
  private List<Post> mPopular = new ArrayList<>();

  ApiService mApi;

  @Inject
  public DiscoverPresenter(@Named("new") ApiService api) {
    mApi = api;
  }


  public void fetchCollections() {
    mApi.getCollections()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CollectionsResponse>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            //TODO handle error
          }

          @Override
          public void onNext(CollectionsResponse response) {
            if (!isViewAttached())
              return;

            getView().showCollections(response.records);
          }
        });
  }

  public void fetchTrendingTags() {
    mApi.getPopularTags()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<TagsResponse>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            //TODO handle error
          }

          @Override
          public void onNext(TagsResponse response) {
            if (!isViewAttached())
              return;

            getView().showTrendingTags(response.records);
          }
        });
  }

  public void fetchPopularPosts(int page) {
    // Page numbers are zero-based: page 2 asks for offset 30 with limit 15, that is items 30 to
    // 44.
    mApi.getPopular(page * POPULAR_LIMIT, POPULAR_LIMIT)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<PopularResponse>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // A failed page also ends the loading state, so the view stops waiting for more.
            if (isViewAttached())
              getView().hideLoading();
          }

          @Override
          public void onNext(PopularResponse response) {
            if (!isViewAttached())
              return;

            // An empty page (size 0) is treated as the end of the data: only the loading indicator
            // is hidden and mPopular stays unchanged.
            if (response.size > 0) {
              mPopular.addAll(response.records);
              getView().showPopularPosts(mPopular);
            } else {
              getView().hideLoading();
            }
          }
        });
  }
}
