/*
 * Callback receiving a login outcome code and its result text.
 */
package com.renreno.yingsdk;

/**
 * 登录回调: code为0时result是含userID、yingID、token、msg的JSON
 */
public interface LoginListener {
	public void onFinish(int code, String result);
}
