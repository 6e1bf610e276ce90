/*
 * Opens the fixed cart page address, passed through Utils.getH5Url, in the shared web page screen.
 */
package com.welmelor.app.activityh5;

import android.os.Bundle;

import com.welmelor.app.utils.Utils;

/**
 * 购物车网页 (从商品列表页打开, 不带参数).
 */
public class H5CartActivity extends H5Activity {
    public static final String CART_URL = "https://shop.example/view/cart/cart.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The address is written into the intent before super.onCreate runs.
        getIntent().putExtra("url", Utils.getH5Url(CART_URL));
        super.onCreate(savedInstanceState);
    }
}
