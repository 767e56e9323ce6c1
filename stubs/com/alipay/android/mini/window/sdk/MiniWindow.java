/*
 * Stand-in for the payment window of the payment library (billing; not rebuilt): its session and
 * flow, the pages it knows by name, and the layout-pass count its global layout relay raises.
 */
package com.alipay.android.mini.window.sdk;

import java.util.Arrays;
import java.util.List;

import com.alipay.android.app.exception.AppErrorException;

public class MiniWindow {

	/** The session's flow; exit ends it. */
	public static class Flow {
		public boolean exited;

		public void exit() {
			exited = true;
		}
	}

	/** The window's payment session. */
	public static class Session {
		private final Flow flow = new Flow();

		public Flow getFlow() {
			return flow;
		}
	}

	public final Session session = new Session();
	public MiniPage currentPage;
	/** Global layout passes the window was told of. */
	public int layoutPasses;
	private final List<String> pageNames;

	/** A window that can create the pages of the given names. */
	public MiniWindow(String... pageNames) {
		this.pageNames = Arrays.asList(pageNames);
	}

	public MiniPage createPage(String name) throws AppErrorException {
		if (!pageNames.contains(name)) {
			throw new AppErrorException("no page " + name);
		}
		return new MiniPage(name);
	}

	static void onLayoutPass(MiniWindow window) {
		window.layoutPasses++;
	}
}
