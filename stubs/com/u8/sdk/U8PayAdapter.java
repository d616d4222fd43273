/*
 * Stand-in for U8SDK's U8PayAdapter: the pay plug-in that a channel extends and the host calls.
 */
package com.u8.sdk;

public abstract class U8PayAdapter {

	public void pay(PayParams data) {
	}
}
