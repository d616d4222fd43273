/*
 * Stand-in for U8SDK's U8UserAdapter: the user plug-in that a channel extends and the host calls.
 */
package com.u8.sdk;

public abstract class U8UserAdapter {

	public void login() {
	}

	public void logout() {
	}

	public void submitExtraData(UserExtraData data) {
	}

	public boolean isSupportMethod(String methodName) {
		return false;
	}
}
