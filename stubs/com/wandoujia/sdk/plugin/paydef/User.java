// Stand-in for the Wandoujia pay SDK's signed-in user.
package com.wandoujia.sdk.plugin.paydef;

public class User {

	private final long uid;
	private final String nick;
	private final String token;

	public User(long uid, String nick, String token) {
		this.uid = uid;
		this.nick = nick;
		this.token = token;
	}

	public long getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getToken() {
		return token;
	}
}
