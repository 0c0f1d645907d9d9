/*
 * No-argument callback: it signals completion without carrying a result or an error.
 */
package com.welvatro.a7ka.impl;

public interface OnCompleteListener {
    void onComplete();
}
