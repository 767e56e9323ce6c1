/*
 * Holds every order in one static map keyed by order id and kept in creation order. The two card
 * charges, the Alipay page and addOrder write to it; the order list, the order check, orderIds and
 * markPaid read it. A card charge refuses incomplete parameters or a malformed card before
 * anything is recorded, then stores the order at status 3. Reusing an order id replaces that
 * order's data but keeps its first place. The order list collects matches newest first and slices
 * one page, so page 2 of size 5 holds the sixth to tenth newest.
 */
package stubserver;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.utils.DesUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK server's goods and order endpoints (see StubServer): the goods list, the card charges
 * (each accepted charge records the order as in progress), the order list, the order check and the
 * Alipay page. The order check answers unpaid for every order until a test calls markPaid.
 */
public class PayEndpoints {

	/** Path of the goods list (CYMGPaymentFragment). */
	public static final String GOODS_LIST = "/goods/list";

	/** Order states as Contants.OrderStatus numbers them. */
	public static final int PAY_SUCCEED = 2;
	public static final int PAY_IN_PROGRESS = 3;

	/** The Alipay page's pay link address (the global param SDK_ALI_WAP_PAY). */
	static final String ALIPAY_PAY_LIST = "http://servicebilling.vendor.example/service/sdkAlipayPayList";

	private static final String PHONE_CHANNELS = "SZX,UNICOM,TELECOM";

	/** Orders by order id, in the order they were created. */
	private static final Map<String, JSONObject> ORDERS = new LinkedHashMap<String, JSONObject>();

	static void register(StubServer server) {
		server.route(GOODS_LIST, r -> goods().toString());
		server.route(HttpContants.YEE_PAY, PayEndpoints::yeePay);
		server.route(HttpContants.ONE_CARD_PAY, PayEndpoints::oneCardPay);
		server.route(HttpContants.ORDER_LIST, PayEndpoints::orderList);
		server.route(HttpContants.VERIFY_ORDER, PayEndpoints::verify);
		server.route(HttpContants.ALIPAY_WRAP, PayEndpoints::alipayWrap);
	}

	private static JSONArray goods() throws Exception {
		JSONArray goods = new JSONArray();
		goods.put(goodsItem("1", "gold_60", "60元宝", "60元宝，首充加送", "6", "60", 1));
		goods.put(goodsItem("2", "gold_300", "300元宝", "300元宝", "30", "300", 1));
		goods.put(goodsItem("3", "gold_suixing", "随行购", "充值卡购买元宝", "10", "100", 3));
		return goods;
	}

	private static JSONObject goodsItem(String id, String registerId, String name, String describe,
			String price, String number, int type) throws Exception {
		return new JSONObject().put("goods_id", id).put("goods_register_id", registerId)
				.put("goods_name", name).put("goods_describe", describe).put("goods_price", price)
				.put("goods_number", number).put("goods_icon", "").put("type", type);
	}

	/** Records an order for the user; the one place orders are created. */
	public static synchronized void addOrder(String uid, String orderId, String price, int status)
			throws Exception {
		JSONObject order = new JSONObject().put("user_id", uid).put("order_id", orderId)
				.put("goods_price", price == null ? "" : price).put("order_status", status)
				.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		ORDERS.put(orderId, order);
	}

	/** The test's own call that makes the order check answer paid. */
	public static synchronized void markPaid(String orderId) throws Exception {
		ORDERS.get(orderId).put("order_status", PAY_SUCCEED);
	}

	/** Order ids of the user, oldest first. */
	public static synchronized List<String> orderIds(String uid) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (JSONObject order : ORDERS.values()) {
			if (order.getString("user_id").equals(uid)) {
				ids.add(order.getString("order_id"));
			}
		}
		return ids;
	}

	/** 话费卡 (易宝) */
	private static String yeePay(StubServer.Request r) throws Exception {
		String uid = r.param("userId");
		String orderId = r.param("orderNum");
		if (empty(uid) || empty(orderId) || empty(r.param("goodsPrice"))
				|| !Arrays.asList(PHONE_CHANNELS.split(",")).contains(r.param("payChannel"))) {
			throw new StubServer.Refusal(220010, "支付参数不完整");
		}
		checkCard(r.param("cardNum"), r.param("cardPwd"));
		addOrder(uid, orderId, r.param("goodsPrice"), PAY_IN_PROGRESS);
		return new JSONObject().put("message", "success").toString();
	}

	/** 游戏卡 (畅游一卡通) */
	private static String oneCardPay(StubServer.Request r) throws Exception {
		String uid = r.param("uid");
		String orderId = r.param("transactionId");
		if (empty(uid) || empty(orderId) || empty(r.param("channelId"))) {
			throw new StubServer.Refusal(220010, "支付参数不完整");
		}
		checkCard(r.param("cardId"), r.param("password"));
		addOrder(uid, orderId, null, PAY_IN_PROGRESS);
		return new JSONObject().put("message", "success").toString();
	}

	/** Card number: 12 or more digits; password: DES of 9 or more digits. */
	private static void checkCard(String number, String desPassword) throws Exception {
		if (number == null || !number.matches("\\d{12,}")) {
			throw new StubServer.Refusal(220011, "卡号格式错误");
		}
		String password = null;
		try {
			password = new DesUtil().decrypt(desPassword);
		} catch (Exception e) {
			// falls through to the refusal below
		}
		if (password == null || !password.matches("\\d{9,}")) {
			throw new StubServer.Refusal(220012, "卡密码格式错误");
		}
	}

	/**
	 * The user's orders, newest first, page_no counting from 1; status is a comma list of states
	 * to keep, empty for all.
	 */
	private static synchronized String orderList(StubServer.Request r) throws Exception {
		String uid = r.param("user_id");
		String status = r.param("status");
		int pageNo = Integer.parseInt(r.param("page_no"));
		int pageSize = Integer.parseInt(r.param("page_size"));
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject order : ORDERS.values()) {
			if (order.getString("user_id").equals(uid) && (empty(status) || Arrays.asList(status.split(","))
					.contains(String.valueOf(order.getInt("order_status"))))) {
				orders.add(0, order);
			}
		}
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < orders.size() && i < pageNo * pageSize; i++) {
			page.put(orders.get(i));
		}
		return page.toString();
	}

	/** Order check: the receipt is Base64 of {"orderId":..}; "success" only for a paid order. */
	private static synchronized String verify(StubServer.Request r) throws Exception {
		JSONObject receipt = new JSONObject(new String(Base64.getDecoder().decode(r.param("receipt")),
				StandardCharsets.UTF_8));
		JSONObject order = ORDERS.get(receipt.getString("orderId"));
		if (order == null || order.getInt("order_status") != PAY_SUCCEED) {
			throw new StubServer.Refusal(220020, "订单未支付");
		}
		return new JSONObject().put("message", "success").toString();
	}

	/**
	 * The Alipay page for the order: its pay link and the cancel link. The order is recorded as in
	 * progress for its user, whose uid follows the 17-digit time in the order id (CYMGPaymentFragment).
	 */
	private static String alipayWrap(StubServer.Request r) throws Exception {
		String orderId = r.param("WIDout_trade_no");
		if (empty(orderId) || orderId.length() <= 17) {
			throw new StubServer.Refusal(220010, "支付参数不完整");
		}
		addOrder(orderId.substring(17), orderId, r.param("WIDtotal_fee"), PAY_IN_PROGRESS);
		return "<html><body><p>" + r.param("WIDsubject") + " " + r.param("WIDtotal_fee") + "</p>"
				+ "<a href=\"" + ALIPAY_PAY_LIST + "?out_trade_no="
				+ orderId + "\">pay</a> <a href=\"http://pay-cancel.sdk.example/\">cancel</a></body></html>";
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
