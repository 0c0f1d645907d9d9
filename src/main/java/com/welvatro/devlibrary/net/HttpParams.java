package com.welvatro.devlibrary.net;

/**
 * 请求参数（ImagePushTask 只把它当作类型传递）
 */
public class HttpParams {
}
