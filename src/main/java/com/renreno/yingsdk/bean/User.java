/*
 * Saved-account record. After deserialization getPassword returns null, because the transient
 * field is not restored. toString also leaves the password out.
 */
package com.renreno.yingsdk.bean;

import java.io.Serializable;

/**
 * 已保存的账号, 由SharedPreferenceUtil序列化保存; 密码只留在内存, 不写入
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String account;
	private transient String password;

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
