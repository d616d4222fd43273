package com.renreno.yingsdk.bean;

import java.io.Serializable;

/**
 * 已保存的账号和密码, 由SharedPreferenceUtil序列化保存
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String account;
	private String password;

	public User(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String toString() {
		return "User [account=" + account + "]";
	}
}
