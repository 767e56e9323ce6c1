/*
 * Writes page and action event records to a single event file. Every public method fixes a page
 * code and an action code from CMBIConstant and hands them, with an extra value, to printEventLog.
 * printEventLog first runs check, then builds a header line and a content line with LogUtils. Page
 * methods leave both the action and the extra value empty. Action methods fill in the action, and
 * for goods purchase, question, and card selection they also pass the caller's value through.
 */
package com.ixraro.mgp.sdk.mbi.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.mbi.constant.CMBIConstant;
import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;
import com.ixraro.mgp.sdk.mbi.mbi.util.LogUtils;

public class CMBILogManager
{
	/**
	 * Shared logger, used only to report why check rejected a call.
	 */
	private static MBILog log = MBILog.getInstance();



	/**
	 * Returns true only when context is non-null and MBIServiceManager.getLogDirName() is neither
	 * null nor empty. Otherwise it logs an error and returns false, and the caller then writes
	 * nothing, with no exception or callback.
	 */
	private static boolean check(Context context)
	{
		boolean flag = false;


		// Checked first, so a null context is reported before the log dir name is ever read.
		if (context == null)
		{
			log.e("printLog context is null");
		}
		else
		{
			if ( TextUtils.isEmpty(MBIServiceManager.getLogDirName()) )
			{
				log.e("MBIServiceManager.setLogDirName() is null");
			}
			else
			{
				flag = true;
			}
		}

		return flag;
	}



	/**
	 * 事件点
	 */
	private static void printEventLog(Context context, String page, String action, String no)
	{
		// Nothing is built or written when the guard fails. Otherwise the header comes from
		// getEventFirstLine, the content comes from page, action and no, and the record goes to
		// the file named by CMBIConstant.EVENT.
		if ( CMBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getEventFirstLine(context), LogUtils.getEventContent(context, page, action, no), CMBIConstant.EVENT);
		}
	}



	/**
	 * Page-view methods: each passes its page code with an empty action and an empty extra value,
	 * so an empty action field is what marks a page record.
	 */
	public static void page_A_Login(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA01, "", "");
	}
	public static void page_A_Register(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA02, "", "");
	}
	public static void page_A_Goods(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA03, "", "");
	}	
	public static void page_A_Server(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA04, "", "");
	}
	public static void page_B_Payway1(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB01, "", "");
	}
	public static void page_B_Payway2(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB02, "", "");
	}
	public static void page_B_PhoneCard(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB03, "", "");
	}
	public static void page_B_GameCard(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB04, "", "");
	}
	public static void page_B_RechargeRecord(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB05, "", "");
	}
	public static void page_B_FeedbackQuery(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB06, "", "");
	}	
	
	
	/**
	 * Login-page actions: each records page PA01 with a fixed action code and no extra value.
	 */
	public static void action_A_Login_Login(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA01, CMBIConstant.ActionLogin.LOGIN, "");
	}
	public static void action_A_Login_OneKeyRegister(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA01, CMBIConstant.ActionLogin.ONE_KEY_REGISTER, "");
	}
	public static void action_A_Login_SINA(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA01, CMBIConstant.ActionLogin.SINA, "");
	}
	public static void action_A_Login_QQ(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA01, CMBIConstant.ActionLogin.QQ, "");
	}
	public static void action_A_Login_ForgetPswd(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA01, CMBIConstant.ActionLogin.FORGET_PSWD, "");
	}
	public static void action_A_Login_Close(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA01, CMBIConstant.ActionLogin.CLOSE, "");
	}
	
	
	/**
	 * Registration-page actions, all recorded under page PA02.
	 */
	public static void action_A_Register_UserRegister(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA02, CMBIConstant.ActionRegister.USER_REGISTER, "");
	}
	public static void action_A_Register_PhoneRegister(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA02, CMBIConstant.ActionRegister.PHONE_REGISTER, "");
	}
	public static void action_A_Register_AuthCode(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA02, CMBIConstant.ActionRegister.AUTH_CODE, "");
	}
	public static void action_A_Register_IntoGame(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA02, CMBIConstant.ActionRegister.INTO_GAME, "");
	}
	public static void action_A_Register_UserEditText(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA02, CMBIConstant.ActionRegister.USER_EDITTEXT, "");
	}
	public static void action_A_Register_Back(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA02, CMBIConstant.ActionRegister.BACK, "");
	}
	public static void action_A_Register_Login(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA02, CMBIConstant.ActionRegister.LOGIN, "");
	}
	
	
	/**
	 * The caller's no is passed through unchanged as the extra value; no null or empty check
	 * happens here.
	 */
	public static void action_A_Goods_Buy(Context context, String no)
	{
		printEventLog(context, CMBIConstant.Page.PA03, CMBIConstant.ActionGoods.BUY, no);
	}	
	public static void action_A_Goods_RechargeRecord(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA03, CMBIConstant.ActionGoods.RECHARGE_RECORD, "");
	}	
	
	
	/**
	 * Same pattern as action_A_Goods_Buy: the caller's no is recorded beside the question action
	 * on page PA04.
	 */
	public static void action_A_Server_Question(Context context, String no)
	{
		printEventLog(context, CMBIConstant.Page.PA04, CMBIConstant.ActionServer.QUESTION, no);
	}	
	public static void action_A_Server_Feedback(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA04, CMBIConstant.ActionServer.FEEDBACK, "");
	}	
	public static void action_A_Server_IM(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA04, CMBIConstant.ActionServer.IM, "");
	}	
	public static void action_A_Server_TEL(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA04, CMBIConstant.ActionServer.TEL, "");
	}
	public static void action_A_Server_BBS(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PA04, CMBIConstant.ActionServer.BBS, "");
	}	
	
	
	
	public static void action_B_OneKeyRegister_Login(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB01, CMBIConstant.ActionOneKeyRegister.LOGIN, "");
	}	
	public static void action_B_OneKeyRegister_Back(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB01,  CMBIConstant.ActionOneKeyRegister.BACK, "");
	}	
	
	
	/**
	 * The Payway1 methods all record under page PB03 and differ only in their action code.
	 */
	public static void action_B_Payway1_MDO(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB03,  CMBIConstant.ActionPayWay1.MDO, "");
	}	
	public static void action_B_Payway1_AlipayWap(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB03,  CMBIConstant.ActionPayWay1.ALIPAY_WAP, "");
	}	
	public static void action_B_Payway1_AlipaySY(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB03,  CMBIConstant.ActionPayWay1.ALIPAY_SY, "");
	}
	public static void action_B_Payway1_UPPay(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB03,  CMBIConstant.ActionPayWay1.UPPAY, "");
	}
	public static void action_B_Payway1_CFTPay(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB03,  CMBIConstant.ActionPayWay1.CFTPAY, "");
	}
	public static void action_B_Payway1_MO9(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB03,  CMBIConstant.ActionPayWay1.MO9, "");
	}
	
	
	/**
	 * The Payway2 methods all record under page PB04 and differ only in their action code.
	 */
	public static void action_B_Payway2_PhoneCard(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB04,  CMBIConstant.ActionPayWay2.PHONE_CARD, "");
	}
	public static void action_B_Payway2_GameCard(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB04,  CMBIConstant.ActionPayWay2.GAME_CARD, "");
	}
	
	
	/**
	 * The card-selection methods pass the caller's no through, while the matching pay methods send
	 * an empty extra value.
	 */
	public static void action_B_PhoneCard_Select(Context context, String no)
	{
		printEventLog(context, CMBIConstant.Page.PB05,  CMBIConstant.ActionPhoneCard.SELECT, no);
	}
	public static void action_B_PhoneCard_Pay(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB05,  CMBIConstant.ActionPhoneCard.PAY, "");
	}
	
	
	/**
	 * Uses the same SELECT and PAY values as the phone-card methods, so records are told apart
	 * only by page PB06 versus PB05.
	 */
	public static void action_B_GameCard_Select(Context context, String no)
	{
		printEventLog(context, CMBIConstant.Page.PB06,  CMBIConstant.ActionGameCard.SELECT, no);
	}
	public static void action_B_GameCard_Pay(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB06,  CMBIConstant.ActionGameCard.PAY, "");
	}
	
	
	/**
	 * The only method here that records under PB07, and it uses the login page's CHANGE action
	 * code.
	 */
	public static void action_B_Login_Change(Context context)
	{
		printEventLog(context, CMBIConstant.Page.PB07,  CMBIConstant.ActionLogin.CHANGE, "");
	}	


}
