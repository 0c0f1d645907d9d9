/*
 * Click callback receiving the clicked View together with an int position.
 */
package com.welvatro.a7ka.impl;

import android.view.View;

public interface OnItemClickerListener {
    void onClick(View v, int position);
}
