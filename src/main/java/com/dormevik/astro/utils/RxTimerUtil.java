package com.dormevik.astro.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * A repeating timer whose ticks arrive on the main thread; one running timer per instance.
 */
public class RxTimerUtil {
    private Disposable disposable;

    /**
     * Calls next every milliseconds ms, with the tick number, until cancel().
     */
    public void interval(long milliseconds, final IRxNext next) {
        // Stops any running timer first, so a second call replaces it instead of adding a second
        // stream.
        cancel();
        // The first tick, numbered 0, comes after one full period; counting runs on RxJava's
        // computation scheduler.
        disposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> next.doNext(number));
    }

    /**
     * Stops the timer; safe when none runs, and from inside a tick.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
