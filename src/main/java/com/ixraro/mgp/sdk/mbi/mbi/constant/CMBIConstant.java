/*
 * Defines the string codes for event logging: one event file name, a log-file suffix, page codes
 * and per-page action codes. CMBILogManager writes a page code and an action code together into
 * each event record, so an action code only needs to be unique within its page. Several values
 * repeat across the action classes, such as "MDL", "MFH", "MSJ", "MLX" and "MZF".
 */
package com.ixraro.mgp.sdk.mbi.mbi.constant;

public class CMBIConstant {


	/**
	 * Name of the file that every event record is written to; CMBILogManager passes it as the last
	 * argument of LogUtils.printLog.
	 */
	public static final String EVENT                      = "event.log";
	public static final String LOG_FILE_ENDS              = ".log";
	

	/**
	 * 页面
	 */
	public static class Page
	{
		/**
		 * Page codes fill the page field of each record; page-only records pair them with an empty
		 * action code.
		 */
		public static final String PA01 = "PA01";//登录注册页面
		public static final String PA02 = "PA02";//用户注册页面
		public static final String PA03 = "PA03";//商品页面
		public static final String PA04 = "PA04";//客服页面
		
		public static final String PB01 = "PB01";//一键注册无账号页面
		public static final String PB02 = "PB02";//支付选择页面
		public static final String PB03 = "PB03";//话费卡充值页面
		public static final String PB04 = "PB04";//点卡充值页面
		public static final String PB05 = "PB05";//充值记录页面
		public static final String PB06 = "PB06";//反馈信息查询页面
		public static final String PB07 = "PB07";//登录提示页面，后台有账号下没退游戏时
	}
	
	
	/**
	 * A 页面 事件
	 */
	public static class ActionLogin
	{
		/**
		 * Login-page actions; CHANGE is written by CMBILogManager together with page PB07 rather
		 * than PA01.
		 */
		public static final String LOGIN              = "MDL";//登录
		public static final String ONE_KEY_REGISTER   = "MKS";//一键注册
		public static final String SINA				  = "MWB";//新浪
		public static final String QQ  				  = "MQQ";//qq
		public static final String FORGET_PSWD		  = "MWJ";//忘记密码
		public static final String CHANGE  			  = "MQH";//切换
		public static final String CLOSE			  = "MGB";//关闭
	}
	
	/**
	 * Registration-page actions; LOGIN and BACK have the same values as ActionLogin.LOGIN and
	 * ActionOneKeyRegister.BACK, so only the page code written beside them tells them apart.
	 */
	public static class ActionRegister
	{

		public static final String USER_REGISTER       = "MYH";//用户注册
		public static final String PHONE_REGISTER      = "MSJ";//手机注册
		public static final String AUTH_CODE           = "MYZ";//验证码明码框
		public static final String INTO_GAME		   = "MZC";//注册并进入游戏
		public static final String USER_EDITTEXT       = "MZH";//注册编辑框
		public static final String BACK				   = "MFH";//注册返回
		public static final String LOGIN               = "MDL";//点击登录
	}
	
	public static class ActionGoods
	{
		public static final String BUY          = "MGM";//购买商品
		public static final String RECHARGE_RECORD = "MJL";//充值记录
	}
	
	
	public static class ActionServer
	{
		public static final String QUESTION     = "MWT";//问题抛出
		
		public static final String FEEDBACK     = "MFK";//反馈信息
		public static final String IM           = "MIM";//在线客服
		public static final String BBS          = "MLT";//论坛
		public static final String TEL          = "MDH";//电话客服
	}
	
	
	/**
	 * B 页面 事件
	 */
	public static class ActionOneKeyRegister
	{
		public static final String LOGIN        = "MJR";//已有账号登录
		public static final String BACK         = "MFH";//一键注册返回
	}
	
	
	public static class ActionPayWay1
	{
		public static final String MDO          = "MDX";//盟多多
		
		public static final String ALIPAY_WAP   = "MWY";//支付宝WAP
		public static final String ALIPAY_SY    = "MSY";//支付宝SY
		public static final String UPPAY        = "MYL";//银联
		public static final String CFTPAY       = "MCF";//财付通
		public static final String MO9          = "MMO";//MO9
	}
	
	
	public static class ActionPayWay2
	{
		public static final String PHONE_CARD   = "MSJ";//话费卡
		
		public static final String GAME_CARD    = "MYX";//游戏点卡
	}
	
	
	/**
	 * ActionPhoneCard and ActionGameCard hold the same two values, so records from the two card
	 * flows differ only in their page code.
	 */
	public static class ActionPhoneCard
	{
		public static final String SELECT       = "MLX";//笼络选择
		
		public static final String PAY          = "MZF";//支付
	}
	
	
	public static class ActionGameCard
	{
		public static final String SELECT       = "MLX";//笼络选择
		
		public static final String PAY          = "MZF";//支付
	}


}
