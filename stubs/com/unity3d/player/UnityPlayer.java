/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine is not
 * rebuilt: this is a plain view with the members the game's activity calls. UnitySendMessage, the
 * way native code answers the game's scripts, prints each message and keeps it in SENT.
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	/** Every message sent to the game's scripts, as "object.method: message". */
	public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

	private final Bundle settings = new Bundle();

	public UnityPlayer(ContextWrapper context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + ": " + message;
		SENT.add(line);
		System.out.println("UnitySendMessage " + line);
	}

	/** The player settings; empty here, so callers get their defaults. */
	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
	}

	public View getView() {
		return this;
	}

	/**
	 * quit, pause and resume do nothing in this stub, while Unity's player stops, pauses and
	 * resumes its engine.
	 */
	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}
}
