package com.welvatro.a7ka.net;

import com.welvatro.a7ka.entity.remote.BaseEntity;
import com.welvatro.devlibrary.utils.AToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Replies with status.succeed 1 go to onSuccess. Any other reply is offered to onChange first;
 * unless it takes it, the server's error text is toasted and onFail runs. onFinish runs once after
 * every outcome.
 */
public abstract class HttpObserver<T extends BaseEntity> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        BaseEntity.StatusBean status = t.getStatus();
        if (status.getSucceed() == 1) {
            onSuccess(t);
        } else if (!onChange()) {
            AToast.show(status.getError_desc());
            onFail(String.valueOf(status.getError_code()));
        }
    }

    @Override
    public void onError(Throwable e) {
        AToast.show("网络异常,请稍后再试!");
        onFail("");
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    protected abstract void onSuccess(T t);

    /**
     * Gets the first say on a failed reply; returning true takes it over.
     */
    protected boolean onChange() {
        return false;
    }

    protected void onFail(String code) {
    }

    protected void onFinish() {
    }
}
