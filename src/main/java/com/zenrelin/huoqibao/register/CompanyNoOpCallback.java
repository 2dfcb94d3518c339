/*
 * Supplies a ResultCallback whose success and error handlers both do nothing, so the result of the
 * account-opening call it is handed to is ignored.
 */
package com.zenrelin.huoqibao.register;

import com.zenrelin.huoqibao.common.http.ResultCallback;

class CompanyNoOpCallback implements ResultCallback {
    final CompanyRegisterResponseListener parent;
    CompanyNoOpCallback(CompanyRegisterResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onError(Object error) {

    }
}
