/*
 * Subclasses write only onNext and onError; the Disposable is not kept, so the subscription cannot
 * be cancelled through this observer.
 */
package com.ixnevel.corelib.core.network.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer of one API answer: only onNext and onError are the caller's.
 */
public abstract class XSObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
