/*
 * Single-method callback through which a finished payment reports its integer result.
 */
package com.renreno.yingpay;

/**
 * 支付回调, code为YingErrorCode.value()
 */
public interface PayListener {
	public void onFinish(int code);
}
