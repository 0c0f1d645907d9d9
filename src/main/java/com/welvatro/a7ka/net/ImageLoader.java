package com.welvatro.a7ka.net;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void display(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
