package com.welvatro.devlibrary.net;

/**
 * 自定义异常
 */
public class HttpException extends Exception {
}
