/*
 * Keeps one shared account record, a uid and a server name, behind a lazily created instance, so
 * every caller reads and writes the same values.
 */
package com.ixraro.mgp.sdk.mbi.mbi.entity;

import com.ixraro.mgp.sdk.mbi.mbi.constant.MBIConstant;

/**
 * The shared account record read by the account logs. The uid stays null until the game sets it;
 * the service's online log and the login log on return from background need it set.
 */
public class MBIAccount {
	private static MBIAccount instance = null;
	private String uid = null;
	/**
	 * Starts at the default server constant, so a read before setServer gets that default rather
	 * than null.
	 */
	private String server = MBIConstant.DEFAULTVALUE.DEFAULT_SERVER;

	public static MBIAccount getInstance()
	{
		if (instance == null)
		{
			instance = new MBIAccount();
		}
		return instance;
	}
	private MBIAccount() {
		super();
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
}
