/*
 * Holds a single public id string as a plain data carrier.
 */
package com.renreno.yingsdk.bean;

public class SubmitBean {
    public String id;
}
