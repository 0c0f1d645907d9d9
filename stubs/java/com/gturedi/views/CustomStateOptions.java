// Stand-in for StatefulLayout's state options: the image a custom state shows.
package com.gturedi.views;

public class CustomStateOptions {

    int mImageRes;

    public CustomStateOptions image(int imageRes) {
        mImageRes = imageRes;
        return this;
    }
}
