package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Weibo's OAuth endpoints (the authorize page the stand-in WeiboAuth signs in at, the token
 * endpoint WeiboLoginUtil.fetchTokenAsync posts to, and the revoke endpoint of its logout), for runs
 * and tests with the system property weibo.server pointing here. It hands out a code for the user
 * it is asked to sign in, issues a token for a code it handed out (once), and revokes tokens it
 * issued. Errors are Weibo's error JSON, sent by StubServer with status 500.
 */
public class WeiboEndpoints {

	private static final long EXPIRES_IN = 157679999;

	/** code -> uid, until the code is exchanged */
	private static final Map<String, String> codes = new HashMap<String, String>();
	/** access token -> uid, until revoked */
	private static final Map<String, String> tokens = new HashMap<String, String>();

	static void register(StubServer server) {
		server.route("/oauth2/authorize", WeiboEndpoints::authorize);
		server.route("/oauth2/access_token", WeiboEndpoints::accessToken);
		server.route("/oauth2/revokeoauth2", WeiboEndpoints::revoke);
	}

	/**
	 * Returns a code as JSON for any uid given, without sign-in; OAuth 2.0 authorize endpoints
	 * instead sign the user in and redirect with the code.
	 */
	private static synchronized String authorize(StubServer.Request r) throws Exception {
		String uid = r.param("uid");
		if (uid == null || uid.isEmpty() || r.param("client_id") == null || r.param("client_id").isEmpty()) {
			throw new StubServer.Refusal(new JSONObject().put("error", "invalid_request").put("error_code", 21323));
		}
		String code = UUID.randomUUID().toString().replace("-", "");
		codes.put(code, uid);
		return new JSONObject().put("code", code).toString();
	}

	/**
	 * Checks only code and grant_type; OAuth 2.0 token endpoints also check the client and
	 * redirect_uri.
	 */
	private static synchronized String accessToken(StubServer.Request r) throws Exception {
		String uid = codes.remove(String.valueOf(r.param("code")));
		if (uid == null || !"authorization_code".equals(r.param("grant_type"))) {
			throw new StubServer.Refusal(new JSONObject().put("error", "invalid_grant").put("error_code", 21325));
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return new JSONObject().put("access_token", token).put("remind_in", String.valueOf(EXPIRES_IN))
				.put("expires_in", EXPIRES_IN).put("uid", uid).toString();
	}

	/** Whether this access token was issued for this uid and not revoked (the game's verify asks). */
	static synchronized boolean issued(String uid, String token) {
		return uid.equals(tokens.get(token));
	}

	private static synchronized String revoke(StubServer.Request r) throws Exception {
		boolean revoked = tokens.remove(String.valueOf(r.param("access_token"))) != null;
		return new JSONObject().put("result", String.valueOf(revoked)).toString();
	}
}
