/*
 * Any failure loading the users list shows one fixed toast on the list activity, and the error
 * itself is never read.
 */
package com.zenrelin.huoqibao.company;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UsersErrorListener implements Response.ErrorListener {
	final CompanyUsersActivity activity;

	UsersErrorListener(CompanyUsersActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, "加载用户列表出错", Toast.LENGTH_SHORT).show();
    }
}
