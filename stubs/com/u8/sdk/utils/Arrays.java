/*
 * Stand-in for U8SDK's utils.Arrays: whether an array holds a value.
 */
package com.u8.sdk.utils;

public class Arrays {

	public static boolean contain(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
