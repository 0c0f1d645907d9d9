package com.welvatro.devlibrary.net;

/**
 * 自定义监听器
 */
public interface DisposeDataListener<T> {
    /**
     * 请求成功回调事件处理
     */
    void onSuccess(T data);

    /**
     * 请求失败回调事件处理
     */
    void onFailure(Object reasonObj);
}
