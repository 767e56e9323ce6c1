/*
 * Stand-in for Umeng's game analytics agent (com.umeng.analytics.game.UMGameAgent): the members
 * MBIInterface calls. Nothing is sent anywhere; each call is kept in EVENTS.
 */
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMGameAgent {

	/** Every event given, in order, e.g. "level 5" or "buy sword 2 0.0". */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context) {
		EVENTS.add("init");
	}

	public static void onResume(Context context) {
		EVENTS.add("resume");
	}

	public static void onPause(Context context) {
		EVENTS.add("pause");
	}

	public static void setPlayerLevel(String level) {
		EVENTS.add("level " + level);
	}

	public static void buy(String item, int number, double price) {
		EVENTS.add("buy " + item + " " + number + " " + price);
	}

	public static void use(String item, int number, double price) {
		EVENTS.add("use " + item + " " + number + " " + price);
	}
}
