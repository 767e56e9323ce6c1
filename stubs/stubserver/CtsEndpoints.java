/*
 * Keeps work orders in one static list that the three routes and reply share, guarded by locking
 * that list. An imported order starts at status "0" with no replies; reply adds to the user's most
 * recent order and sets status "2", so list can then filter on either. Listing walks the list
 * backwards and slices page_no and page_size from the matches, so page 2 of size 10 takes the 11th
 * to 20th newest.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;

/**
 * The customer-service endpoints (see StubServer): the work-order types it serves, the work orders
 * posted to it, and a user's work orders with their replies listed back.
 */
public class CtsEndpoints {

	/** Work-order types served: id and name. The first one is the pay question. */
	private static final Map<Integer, String> TYPES = new LinkedHashMap<Integer, String>();
	static {
		TYPES.put(1, "充值问题");
		TYPES.put(2, "账号问题");
		TYPES.put(3, "游戏问题");
		TYPES.put(4, "其他问题");
	}

	/** Every work order posted, oldest first, as the JSON the list answers. */
	private static final List<JSONObject> ORDERS = new ArrayList<JSONObject>();

	static void register(StubServer server) {
		server.route(HttpContants.WORK_ORDER_TYPE, request -> types());
		server.route(HttpContants.WORK_ORDER_IMPORT, CtsEndpoints::importOrder);
		server.route(HttpContants.WORK_ORDER_LIST, CtsEndpoints::list);
	}

	private static String types() throws Exception {
		JSONArray array = new JSONArray();
		for (Map.Entry<Integer, String> type : TYPES.entrySet()) {
			array.put(new JSONObject().put("order_type_id", type.getKey()).put("order_type_name", type.getValue()));
		}
		return array.toString();
	}

	/** Stores the posted work order as not replied; an unknown type is refused. */
	private static String importOrder(StubServer.Request request) throws Exception {
		String typeName = TYPES.get(Integer.valueOf(request.param("order_type")));
		if (typeName == null) {
			throw new IllegalArgumentException("unknown order_type " + request.param("order_type"));
		}
		JSONObject order = new JSONObject();
		for (String key : new String[] { "order_type", "order_channel", "user_account", "user_system", "user_role_id",
				"game_name", "game_server", "user_tel", "user_udid", "user_channel_id", "user_channel_name" }) {
			order.put(key, request.param(key));
		}
		order.put("order_type_name", typeName);
		// The question text is listed back as remarks.
		order.put("remarks", request.param("order_content"));
		order.put("order_status", "0");
		String now = now();
		order.put("create_date", now);
		order.put("update_date", now);
		order.put("work_order_replys", new JSONArray());
		synchronized (ORDERS) {
			ORDERS.add(order);
		}
		return new JSONObject().put("state", "ok").toString();
	}

	/**
	 * The user's work orders, newest first, one page (page_no from 1): order_status 9 lists all,
	 * otherwise only that status.
	 */
	private static String list(StubServer.Request request) throws Exception {
		String user = request.param("user_account");
		String status = request.param("order_status");
		int pageNo = Integer.parseInt(request.param("page_no"));
		// The query page puts page_size as an Integer, which RequestParams 1.4.4 leaves out of the
		// query; a missing size is that page's 10.
		String size = request.param("page_size");
		int pageSize = size == null ? 10 : Integer.parseInt(size);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		synchronized (ORDERS) {
			for (int i = ORDERS.size() - 1; i >= 0; i--) {
				JSONObject order = ORDERS.get(i);
				if (order.getString("user_account").equals(user)
						&& ("9".equals(status) || order.getString("order_status").equals(status))) {
					mine.add(order);
				}
			}
		}
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
			page.put(mine.get(i));
		}
		return page.toString();
	}

	/** Answers the user's latest work order (as the customer service would); it becomes replied. */
	public static void reply(String userAccount, String content) throws Exception {
		synchronized (ORDERS) {
			for (int i = ORDERS.size() - 1; i >= 0; i--) {
				JSONObject order = ORDERS.get(i);
				if (order.getString("user_account").equals(userAccount)) {
					String now = now();
					order.getJSONArray("work_order_replys").put(new JSONObject().put("reply_content", content).put("create_date", now));
					order.put("order_status", "2");
					order.put("update_date", now);
					return;
				}
			}
		}
		throw new IllegalArgumentException("no work order for " + userAccount);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
