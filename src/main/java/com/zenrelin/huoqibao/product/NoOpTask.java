/*
 * Runnable holding a ProductInfoFragment reference; its run method has an empty body.
 */
package com.zenrelin.huoqibao.product;

/**
 * 废代码
 */
class NoOpTask implements Runnable {
    final ProductInfoFragment fragment;

    NoOpTask(ProductInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

    }
}
