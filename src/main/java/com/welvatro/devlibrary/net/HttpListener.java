package com.welvatro.devlibrary.net;

/**
 * 自定义监听
 */
public interface HttpListener extends DisposeDataListener {

}
