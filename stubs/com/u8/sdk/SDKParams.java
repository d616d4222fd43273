/*
 * Stand-in for U8SDK's SDKParams: the channel's parameters that the host hands over, read from
 * properties.
 */
package com.u8.sdk;

import java.util.Properties;

public class SDKParams {

	private final Properties properties;

	public SDKParams(Properties properties) {
		this.properties = properties;
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}

	public int getInt(String key) {
		String value = properties.getProperty(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public Boolean getBoolean(String key) {
		return Boolean.parseBoolean(properties.getProperty(key));
	}
}
