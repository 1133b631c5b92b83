/*
 * Lists the image files under a path without blocking the main thread. start runs
 * AvatarUtils.getImageFiles on the RxJava io scheduler and delivers the result on the main thread
 * to the attached view: onStartLoad first, then onSuccess or onFailed. The subscription is
 * registered with the presenter, and detachView unsubscribes it. start needs an attached view,
 * because every callback goes through getView.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import java.io.File;
import java.util.List;

import jiguang.chat.api2.RxPresenter;
import jiguang.chat.utils.AvatarUtils;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ImageFilesPresenter extends RxPresenter<ImageFilesPresenter.ImageFilesCallback> {
    private final Context context;
    private String path;

    public ImageFilesPresenter(Context context,String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void start() {
        super.start();
        // fromCallable turns an exception thrown by getImageFiles into onError, which the view
        // receives as onFailed.
        addSubscription(Observable.fromCallable(() -> AvatarUtils.getImageFiles(context,path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<File>>() {
            @Override
            public void onStart() {
                // A Subscriber's onStart runs on the thread that subscribes, so onStartLoad is
                // called on the thread that calls start.
                getView().onStartLoad();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().onFailed();
            }

            @Override
            public void onNext(List<File> imageFiles) {
                getView().onSuccess(imageFiles);
            }
        }));
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unsubscribing stops a load still in progress from delivering to the view after detach.
        unsubscribe();
    }

    public interface ImageFilesCallback {
        void onStartLoad();
        void onSuccess(List<File> imageFiles);
        void onFailed();
    }
}
