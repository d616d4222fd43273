package com.renreno.yingsdk;

/**
 * YingSDK.logout always passes true, after the local login data is cleared.
 */
public interface LogoutListener {
	/**
	 *是否显示切换账号和退出游戏按钮
	 * @param isShowButton
	 */
	public void onlogout(Boolean isShowButton);
}
