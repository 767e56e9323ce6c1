/* Stand-in for the payment library's environment: the app context and the debug mode its caller sets. */
package core;

import android.content.Context;

public class EnvironmentProvider {
	private static final EnvironmentProvider instance = new EnvironmentProvider();
	private Context context;
	private boolean debugMode;

	public static EnvironmentProvider getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
}
