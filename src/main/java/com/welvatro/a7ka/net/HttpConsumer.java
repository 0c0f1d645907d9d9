/*
 * RxJava Consumer that forwards a reply to onSuccess only when its status succeed value is 1.
 */
package com.welvatro.a7ka.net;

import com.welvatro.a7ka.entity.remote.BaseEntity;

import io.reactivex.functions.Consumer;

/**
 * Passes on only replies with status.succeed 1.
 */
public abstract class HttpConsumer<T extends BaseEntity> implements Consumer<T> {

    @Override
    public void accept(T t) {
        // Other values are dropped with no failure callback, unlike HttpObserver.
        if (t.getStatus().getSucceed() == 1) {
            onSuccess(t);
        }
    }

    protected abstract void onSuccess(T t);
}
