package com.zenlanor.mrd.shengjianhuanxiang;

public class Contants {
	public static final String VERIFY_URL = "http://203.0.113.10:8080/loginServer/l.d?cmd=1";
	public static final String SETTING 	= "setting";
	public static final String SCREEN	= "screen";
}
