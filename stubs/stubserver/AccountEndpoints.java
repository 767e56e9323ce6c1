/*
 * Serves sign-in and registration requests from static in-memory maps, so every account, SMS code
 * and token lasts only as long as the process and is shared by all requests. Each handler except
 * verify and the two static pages first checks the request's MD5 signature, and any bad input
 * becomes a StubServer.Refusal; the handlers are synchronized on the class, so the maps change one
 * request at a time. A phone registration needs an earlier captcha call for the same phone, and it
 * uses up that code. Passwords arrive DES-encrypted and are stored decrypted. New uids count from
 * 10001, and verify gives each uid a lasting game account id counting from 900001.
 */
package stubserver;

import com.ixraro.mgp.sdk.mbi.utils.DesUtil;
import com.tencent.tauth.Tencent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The SDK server's sign-in endpoints (config.HttpContants: login, one-key register, phone and mail
 * registration, the SMS code) and the game's verify endpoint (the game's Contants.VERIFY_URL). It
 * keeps the accounts registered through it, checks passwords against them, issues SMS codes and
 * tokens, and answers errors in the JSON entity.ErrorInfo parses (StubServer.Refusal).
 */
public class AccountEndpoints {

	/** The app secret the server keeps for each app key (the manifest's CYMG_APP_KEY / CYMG_APP_SECRET). */
	private static final Map<String, String> APP_SECRETS = new HashMap<String, String>();
	static {
		APP_SECRETS.put("1400000001", "app-secret-for-this-build");
	}

	/** username -> account */
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	/** phone -> SMS code sent to it */
	private static final Map<String, String> codes = new HashMap<String, String>();
	/** token -> uid, for every token a login issued */
	private static final Map<String, String> tokens = new HashMap<String, String>();
	/** uid -> the game's account id */
	private static final Map<String, String> gameAccounts = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static int nextUid = 10001;

	private static class Account {
		String uid;
		String password;
	}

	static void register(StubServer server) {
		server.route("/user/login", AccountEndpoints::login);
		server.route("/user/oneKeyRegister", AccountEndpoints::oneKeyRegister);
		server.route("/user/captcha", AccountEndpoints::captcha);
		server.route("/user/registerByPhone", AccountEndpoints::registerByPhone);
		server.route("/user/registerByMail", AccountEndpoints::registerByMail);
		server.route("/user/forgetPassword", r -> page("找回密码：请联系客服。"));
		server.route("/user/protocol", r -> page("畅游用户协议"));
		server.route("/loginServer/l.d", AccountEndpoints::verify);
	}

	/** The SMS code last sent to a phone (the stand-in for reading the text message), or null. */
	public static synchronized String codeSentTo(String phone) {
		return codes.get(phone);
	}

	private static synchronized String login(StubServer.Request r) throws Exception {
		checkSign(r);
		String username = r.param("username");
		if (username == null || !username.matches("[a-z0-9_.@-]{2,49}")) {
			throw new StubServer.Refusal(21011, "账号格式错误");
		}
		Account account = accounts.get(username);
		if (account == null) {
			throw new StubServer.Refusal(21002, "账号不存在");
		}
		if (!account.password.equals(decrypt(r.param("password")))) {
			throw new StubServer.Refusal(21003, "密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, account.uid);
		return new JSONObject().put("uid", account.uid).put("token", token).toString();
	}

	private static synchronized String oneKeyRegister(StubServer.Request r) throws Exception {
		checkSign(r);
		String username;
		do {
			username = "cy" + (10000000 + random.nextInt(90000000));
		} while (accounts.containsKey(username));
		String password = String.valueOf(100000 + random.nextInt(900000));
		create(username, password);
		return new JSONObject().put("username", username).put("password", new DesUtil().encrypt(password)).toString();
	}

	private static synchronized String captcha(StubServer.Request r) throws Exception {
		checkSign(r);
		String phone = r.param("account");
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new StubServer.Refusal(30005, "手机号格式错误");
		}
		if (accounts.containsKey(phone)) {
			throw new StubServer.Refusal(30001, "该账号已注册");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		System.out.println("[stand-in server] SMS to " + phone + ": " + code);
		return success();
	}

	private static synchronized String registerByPhone(StubServer.Request r) throws Exception {
		checkSign(r);
		String phone = r.param("account");
		String code = phone == null ? null : codes.get(phone);
		if (code == null || !code.equals(r.param("captcha"))) {
			throw new StubServer.Refusal(30004, "验证码错误");
		}
		if (accounts.containsKey(phone)) {
			throw new StubServer.Refusal(30001, "该账号已注册");
		}
		codes.remove(phone);
		create(phone, decrypt(r.param("password")));
		return success();
	}

	private static synchronized String registerByMail(StubServer.Request r) throws Exception {
		checkSign(r);
		String mail = r.param("account");
		if (mail == null || !mail.matches("[a-z0-9_.-]+@[a-z0-9-]+(\\.[a-z0-9-]+)+")) {
			throw new StubServer.Refusal(30002, "邮箱格式错误");
		}
		if (accounts.containsKey(mail)) {
			throw new StubServer.Refusal(30001, "该账号已注册");
		}
		create(mail, decrypt(r.param("password")));
		return success();
	}

	/**
	 * The game's verify server: data is the JSON the game sends with the uid, token and type of an
	 * SDK login. A token issued for that uid gets the game's account id; anything else an error, both
	 * with status 200. A Weibo ("w") token is checked with WeiboEndpoints, a QQ ("q") one with the
	 * Tencent stand-in (as a game server asks QQ), any other with the tokens this server issued.
	 */
	private static synchronized String verify(StubServer.Request r) throws Exception {
		JSONObject data = new JSONObject(r.param("data") == null ? "{}" : r.param("data"));
		String uid = data.optString("uid");
		String token = data.optString("token");
		String type = data.optString("type");
		boolean issued = "w".equals(type) ? WeiboEndpoints.issued(uid, token)
				: "q".equals(type) ? Tencent.issued(uid, token) : uid.equals(tokens.get(token));
		if (!issued) {
			return new JSONObject().put("error_code", 1).put("client_message", "登录验证失败").toString();
		}
		String accountId = gameAccounts.get(uid);
		if (accountId == null) {
			accountId = String.valueOf(900001 + gameAccounts.size());
			gameAccounts.put(uid, accountId);
		}
		return new JSONObject().put("data", new JSONObject().put("accountId", accountId)).toString();
	}

	private static void create(String username, String password) {
		Account account = new Account();
		account.uid = String.valueOf(nextUid++);
		account.password = password;
		accounts.put(username, account);
	}

	private static String success() throws Exception {
		return new JSONObject().put("message", "success").toString();
	}

	private static String page(String text) {
		return "<html><body>" + text + "</body></html>";
	}

	/** The sign header must be the MD5 of the body followed by the app key's secret (utils.SignUtils). */
	private static void checkSign(StubServer.Request r) throws Exception {
		String secret = APP_SECRETS.get(r.headers.get("app_key"));
		String body = new String(r.body, StandardCharsets.UTF_8);
		if (secret == null || !md5(body + secret).equals(r.headers.get("sign"))) {
			throw new StubServer.Refusal(10003, "签名错误");
		}
	}

	private static String md5(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

	/** The password as utils.DesUtil sends it: DES/ECB/PKCS5 with the SDK key, lower-case hex. */
	private static String decrypt(String hex) throws Exception {
		if (hex == null) {
			throw new StubServer.Refusal(21001, "缺少密码");
		}
		return new DesUtil().decrypt(hex);
	}

}
