/* Stand-in for the payment library's version source: the app's version name. */
package core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Answers the app's version name from its package manager.
 */
public class VersionProvider {
	private final Context context;

	private VersionProvider(Context context) {
		this.context = context;
	}

	public static VersionProvider getInstance(Context context) {
		return new VersionProvider(context);
	}

	public String getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
