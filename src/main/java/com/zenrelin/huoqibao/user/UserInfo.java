/*
 * Plain holder for the profile fields filled by UserApi.parseUserInfo; companies holds company
 * name strings.
 */
package com.zenrelin.huoqibao.user;

import java.util.List;

public class UserInfo {

	public String nickName;
	public String aboutMe;
	public String interest;
	public String avatarUrl;
	public String rongcloudUserId;

	public List companies;

	public UserInfo() {
	}

}
