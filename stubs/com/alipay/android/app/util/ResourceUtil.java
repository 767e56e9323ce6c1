/* Stand-in for the payment library's resource lookup: names to the resource ids of this app. */
package com.alipay.android.app.util;

import com.ixraro.mgp.sdk.mbi.R;

public class ResourceUtil {
	public static int getDimenId(String name) {
		return get(R.dimen.class, name);
	}

	public static int getDrawableId(String name) {
		return get(R.drawable.class, name);
	}

	public static int getViewId(String name) {
		return get(R.id.class, name);
	}

	public static int getLayoutId(String name) {
		return get(R.layout.class, name);
	}

	private static int get(Class<?> type, String name) {
		try {
			return type.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}
}
