// Stand-in for the UC game SDK (UCGameSDK). Init answers 0, or -100 when the CP or game id is not
// positive; login answers 0 with the sid given by signIn, or -600 (login screen closed) when none;
// pay answers -10 before a good init, else the user just comes back (-500) unless setPaid(true),
// which places the order (0) first; logout notifies the logout listener with 0 when signed in,
// -11 otherwise. The float button and the user center are recorded.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {

	private static final UCGameSDK instance = new UCGameSDK();
	private static String givenSid;
	private static boolean paid;

	private boolean inited;
	private String sid;
	private UCCallbackListener<String> logoutListener;
	private boolean floatButtonCreated;
	private boolean floatButtonShowing;
	private int userCenterShown;

	/** The session id the login screen answers with; null when the user closes it. */
	public static void signIn(String sessionId) {
		givenSid = sessionId;
	}

	/** Whether the pay screen answers paid. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public static UCGameSDK defaultSDK() {
		return instance;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		inited = info.getCpId() > 0 && info.getGameId() > 0;
		listener.callback(inited ? 0 : -100, inited ? "init success" : "init failed");
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		logoutListener = listener;
	}

	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		if (!inited) {
			listener.callback(-10, "not init");
		} else if (givenSid == null) {
			listener.callback(-600, "login screen closed");
		} else {
			sid = givenSid;
			listener.callback(0, "login success");
		}
	}

	public String getSid() {
		return sid;
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		if (!inited) {
			listener.callback(-10, null);
			return;
		}
		if (paid) {
			listener.callback(0, new OrderInfo(info.getAmount()));
		}
		listener.callback(-500, null);
	}

	public void exitSDK() {
	}

	public void logout() throws UCCallbackListenerNullException {
		int code = sid == null ? -11 : 0;
		sid = null;
		if (logoutListener != null) {
			logoutListener.callback(code, null);
		}
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		floatButtonCreated = true;
	}

	public void showFloatButton(Activity activity, double x, double y, boolean show)
			throws UCCallbackListenerNullException {
		floatButtonShowing = floatButtonCreated && show;
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonCreated = false;
		floatButtonShowing = false;
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		userCenterShown++;
	}

	/** Whether the float button is on screen. */
	public boolean isFloatButtonShowing() {
		return floatButtonShowing;
	}

	/** How many times the user center was opened. */
	public int userCenterShown() {
		return userCenterShown;
	}
}
