// Stand-in for the Lenovo pay SDK's PayRequest: the order's parameters signed with the app key.
// The "signature" is a SHA-256 digest (hex) of the parameters and the key, not RSA.
package com.lenovo.mpay.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayRequest {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	/** "name=value&...&sign=digest". */
	public String genSignedUrlParamString(String appKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		String data = sb.toString();
		return data + "&sign=" + digest(data, appKey);
	}

	public static boolean isLegalSign(String signValue, String appKey) {
		int at = signValue.lastIndexOf("&sign=");
		return at >= 0 && signValue.substring(at + 6).equals(digest(signValue.substring(0, at), appKey));
	}

	private static String digest(String data, String appKey) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(data.getBytes(StandardCharsets.UTF_8));
			md.update(String.valueOf(appKey).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
