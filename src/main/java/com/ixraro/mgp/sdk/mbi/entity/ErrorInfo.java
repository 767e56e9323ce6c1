/*
 * Carries one server error, a numeric code and a message meant for the user, in plain fields with
 * getters and setters.
 */
package com.ixraro.mgp.sdk.mbi.entity;

/**
 * 服务器返回的错误信息
 * error_code is 0 until set.
 */
public class ErrorInfo {
	private int error_code;//错误码
	private String client_message;//提示给用户的信息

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
