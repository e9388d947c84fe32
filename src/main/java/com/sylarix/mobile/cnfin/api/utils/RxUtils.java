package com.sylarix.mobile.cnfin.api.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava helpers shared by the Retrofit calls: thread switching through compose, and binding a
 * subscription to a page's lifecycle through as.
 */
public final class RxUtils {

    private RxUtils() {
    }

    /**
     * Upstream work runs on the io scheduler and the observer is called on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ties a subscription to owner, for Observable.as and Single.as: it is disposed when the owner
     * reaches ON_DESTROY, and at once if the owner is already destroyed when subscribing. Disposal
     * is silent, so the observer gets neither a terminal event nor an error. Subscribe on the main
     * thread, where the lifecycle may be observed.
     */
    public static <T> AutoDisposeConverter<T> bindAutoDispose(LifecycleOwner owner) {
        return new AutoDisposeConverter<>(owner.getLifecycle());
    }

    /**
     * Converter returned by bindAutoDispose; the result of as is the same stream type, bound to the
     * lifecycle.
     */
    public static final class AutoDisposeConverter<T>
            implements ObservableConverter<T, Observable<T>>, SingleConverter<T, Single<T>> {

        private final Lifecycle mLifecycle;

        AutoDisposeConverter(Lifecycle lifecycle) {
            mLifecycle = lifecycle;
        }

        @Override
        public Observable<T> apply(Observable<T> upstream) {
            return Observable.defer(() -> {
                LifecycleBinding binding = new LifecycleBinding(mLifecycle);
                return upstream.doOnSubscribe(binding::bind).doFinally(binding::unbind);
            });
        }

        @Override
        public Single<T> apply(Single<T> upstream) {
            return Single.defer(() -> {
                LifecycleBinding binding = new LifecycleBinding(mLifecycle);
                return upstream.doOnSubscribe(binding::bind).doFinally(binding::unbind);
            });
        }
    }

    /**
     * One subscription's link to the lifecycle: disposes it on ON_DESTROY. unbind runs on
     * termination and on disposal, so the lifecycle never keeps a finished subscription.
     */
    private static final class LifecycleBinding implements LifecycleEventObserver {
        private final Lifecycle mLifecycle;
        private Disposable mDisposable;

        LifecycleBinding(Lifecycle lifecycle) {
            mLifecycle = lifecycle;
        }

        void bind(Disposable disposable) {
            if (mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                disposable.dispose();
            } else {
                mDisposable = disposable;
                mLifecycle.addObserver(this);
            }
        }

        void unbind() {
            mLifecycle.removeObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY && mDisposable != null) {
                mDisposable.dispose();
            }
        }
    }
}
