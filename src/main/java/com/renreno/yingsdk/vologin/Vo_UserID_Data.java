/*
 * Plain mutable bean for a logged-in user's ID, token, account type and phone. Fields start as
 * null or 0 until set, and accountType's values are not defined here.
 */
package com.renreno.yingsdk.vologin;

/**
 * 已登录用户信息, 由JsonListUtil存取
 */
public class Vo_UserID_Data {

	private String userID;
	private String token;
	private int accountType;
	private String phone;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
