package stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The SDK server's endpoints (see StubServer). */
public class SdkEndpoints {

	/** The global params the server hands out on init, key to value. */
	public static final Map<String, String> GLOBAL_PARAMS = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	static {
		GLOBAL_PARAMS.put("service_tel", "400-000-0000");
		GLOBAL_PARAMS.put("service_qq", "800000000");
		GLOBAL_PARAMS.put("SDK_ALI_WAP_PAY", PayEndpoints.ALIPAY_PAY_LIST);
	}

	static void register(StubServer server) {
		// A bare array of {map_key, map_value}; the SDK wraps it as {"data": ...} itself.
		server.route("/config/globalParams", request -> {
			JSONArray list = new JSONArray();
			synchronized (GLOBAL_PARAMS) {
				for (Map.Entry<String, String> entry : GLOBAL_PARAMS.entrySet()) {
					list.put(new JSONObject().put("map_key", entry.getKey()).put("map_value", entry.getValue()));
				}
			}
			return list.toString();
		});
	}
}
