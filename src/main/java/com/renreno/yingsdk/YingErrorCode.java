/*
 * Maps each pay outcome to an integer; success and finish both yield 0, so value() cannot tell
 * them apart.
 */
package com.renreno.yingsdk;

/**
 * 支付结果码: 0为成功或支付过程完毕(含支付中),1为用户取消,2为支付失败
 */
public enum YingErrorCode {
	YEC_SUCCESS(0),
	YEC_PAY_USER_CANCEL(1),
	YEC_PAY_FAILED(2),
	YEC_PAY_FINISH(0);

	private final int value;

	YingErrorCode(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
