/*
 * Builds one center-cropped ImageView per URL, loads each through ImageLoader, hands the list to
 * ConvenientBanner and starts automatic turning.
 */
package com.welvatro.a7ka.utils;

import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welvatro.a7ka.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a ConvenientBanner with one image page per url and starts it turning.
 */
public class BannerHelper {
    /**
     * Eagerly created and without state, so one instance serves every banner.
     */
    private static final BannerHelper INSTANCE = new BannerHelper();

    public static BannerHelper getInstance() {
        return INSTANCE;
    }

    public void config(ConvenientBanner banner, List<String> imageUrls) {
        List<ImageView> pages = new ArrayList<>();
        // An empty list gives the banner no pages, but turning still starts.
        for (String url : imageUrls) {
            ImageView image = new ImageView(banner.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.display(image, url);
            pages.add(image);
        }
        banner.setPages(pages);
        // Turns to the next page every 3000 ms.
        banner.startTurning(3000);
    }
}
