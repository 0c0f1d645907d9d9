package com.welvatro.a7ka.app.constrants;

public class Cons {
    /**
     * The link that shares hand out; the screens set it to the page they share.
     */
    public static String SHARE_URL = "https://shop.example";
}
