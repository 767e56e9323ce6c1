package testing;

import com.ixraro.mgp.sdk.mbi.common.CYMGCallBackManager;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sees the JSON the SDK hands to the app's callbacks: watch() wraps each callback the app has
 * registered (1 init, 2 login/logout, 3 pay, 4 customer service) so its JSON is printed and kept.
 */
public final class SdkCallbacks {

	private SdkCallbacks() {
	}

	/** Every callback JSON seen, in order. */
	public static final List<String> SEEN = Collections.synchronizedList(new ArrayList<String>());

	public static void watch() {
		for (int id = 1; id <= 4; id++) {
			if (CYMGCallBackManager.isCallBackExist(id)) {
				CYMGCallback callback = CYMGCallBackManager.getAndRemoveCallBack(id);
				if (!(callback instanceof Watched)) {
					CYMGCallBackManager.addCallback(id, new Watched(callback));
				}
			}
		}
	}

	private static final class Watched implements CYMGCallback {
		private final CYMGCallback app;

		Watched(CYMGCallback app) {
			this.app = app;
		}

		@Override
		public void onFinished(String json) {
			SEEN.add(json);
			System.out.println("SDK callback: " + json);
			app.onFinished(json);
		}
	}
}
