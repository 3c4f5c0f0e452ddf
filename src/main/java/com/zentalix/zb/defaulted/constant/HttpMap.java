/*
 * A HashMap whose getText falls back to one default. A key mapped to null also yields the default,
 * while plain get still returns null.
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;

/**
 * 带缺省值的 Map: getText 取不到时返回缺省值
 */
public class HttpMap<K, V> extends HashMap<K, V> {

	private V defaultValue;

	public void setDefaultValue(V defaultValue) {
		this.defaultValue = defaultValue;
	}

	public V getText(K key) {
		V value = get(key);
		// Until setDefaultValue is called, the default is null.
		return value == null ? defaultValue : value;
	}
}
