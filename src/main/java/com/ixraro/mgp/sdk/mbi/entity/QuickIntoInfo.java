/*
 * Holds the username and password that quick entry returns, both text and null until set, with no
 * checks.
 */
package com.ixraro.mgp.sdk.mbi.entity;

/**
 * 快速进入返回的账号和密码
 */
public class QuickIntoInfo {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
