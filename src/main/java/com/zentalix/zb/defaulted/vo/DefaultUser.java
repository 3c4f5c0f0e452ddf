/*
 * Holds a username and password, is serializable, and its setters return this so calls can be
 * chained.
 */
package com.zentalix.zb.defaulted.vo;

import java.io.Serializable;

/**
 * 只要账号是test 即带测试模式
 *
 */
public class DefaultUser implements Serializable{

	public String password;
	public String username;
	
	private boolean defaultUser;
	
	public String getUsername() {
		return username;
	}
	public DefaultUser setUsername(String username) {
		this.username = username;
		return this;
	}
	public String getPassword() {
		return password;
	}
	public DefaultUser setPassword(String password) {
		this.password = password;
		return this;
	}
	public boolean isDefaultUser() {
		// Test mode depends on the username only, not on the defaultUser field: "TEST" gives true,
		// and a null username gives false.
		return "test".equalsIgnoreCase(this.username);
	}
	
	
	
	
}
