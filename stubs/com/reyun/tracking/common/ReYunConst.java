/*
 * Stand-in for ReYun's ReYunConst: the debug switch of the Tracking SDK stand-in.
 */
package com.reyun.tracking.common;

public class ReYunConst {

	public static boolean DebugMode = false;
}
