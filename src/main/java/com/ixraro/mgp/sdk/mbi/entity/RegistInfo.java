/*
 * Holds the result of a registration or captcha request in three plain fields with getters and
 * setters.
 */
package com.ixraro.mgp.sdk.mbi.entity;

/**
 * 注册（及验证码）返回的信息
 * message is "success" on success; a failure carries error_code and client_message.
 */
public class RegistInfo {
	private String message;
	private int error_code;//错误码，0 until set
	private String client_message;//提示给用户的信息

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Reads 0 both for an unset field and for a response that sets 0, so this value alone does not
	 * show success.
	 */
	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getClient_message() {
		return client_message;
	}

	public void setClient_message(String client_message) {
		this.client_message = client_message;
	}

}
