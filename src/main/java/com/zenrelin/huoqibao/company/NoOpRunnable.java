/*
 * Runnable whose run does nothing; the fragment posts it with a delay.
 */
package com.zenrelin.huoqibao.company;

class NoOpRunnable implements Runnable {
    final SwitchCompanyFragment fragment;

    NoOpRunnable(SwitchCompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
    }
}
