/*
 * Opens EditUserActivity for the tapped row of the company users list. It passes the row's phone,
 * its nickname, a numeric role and the viewer's own role, and uses request code 2 for the returned
 * result.
 */
package com.zenrelin.huoqibao.company;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class UserItemClickListener implements AdapterView.OnItemClickListener {
	final CompanyUsersActivity activity;

	UserItemClickListener(CompanyUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps at positions that userData does not cover are ignored.
		if (activity.userData.size() > position) {
            Intent intent = new Intent(activity, EditUserActivity.class);
            Map data = (Map)activity.userData.get(position);
            // "查看" (view only) maps to role 2, everything else to role 1
            int role = data.get("role").equals("查看") ? 2 : 1;

            String nickname = (String)data.get("nick_name");
            intent.putExtra("cellphone", (String)data.get("user_cellphone"));
            intent.putExtra("nickname", nickname);
            intent.putExtra("role", role);
            intent.putExtra("self_role", activity.currentRole);
            activity.startActivityForResult(intent, 2);
		}
	}
}
