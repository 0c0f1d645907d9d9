package com.welvatro.a7ka.net;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /**
     * Loads through the application's Glide: a reply may arrive after its screen has closed, and
     * Glide refuses loads for a destroyed activity.
     */
    public static void display(ImageView view, String url) {
        Glide.with(view.getContext().getApplicationContext()).load(url).into(view);
    }
}
