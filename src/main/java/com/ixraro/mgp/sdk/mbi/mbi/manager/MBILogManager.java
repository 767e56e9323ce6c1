/*
 * Writes typed log records, one file per log type, reading entity singletons shared through static
 * fields. init must run before any print method that reads those fields. Each print method calls
 * check, then passes LogUtils.printLog a header line, a content line built from the context and
 * the entities, and a LOGNAME file name.
 */
package com.ixraro.mgp.sdk.mbi.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.mbi.constant.MBIConstant.LOGNAME;
import com.ixraro.mgp.sdk.mbi.mbi.entity.MBIAccount;
import com.ixraro.mgp.sdk.mbi.mbi.entity.MBICharge;
import com.ixraro.mgp.sdk.mbi.mbi.entity.MBIDuration;
import com.ixraro.mgp.sdk.mbi.mbi.entity.MBIItem;
import com.ixraro.mgp.sdk.mbi.mbi.entity.MBIRole;
import com.ixraro.mgp.sdk.mbi.mbi.log.MBILog;
import com.ixraro.mgp.sdk.mbi.mbi.util.LogUtils;

public class MBILogManager
{
	/**
	 * Set to true by init and never cleared; no method in this class reads it before printing.
	 */
	public static boolean isInit = false;
	/**
	 * Null until init runs; print methods pass these straight into LogUtils, so calling them
	 * earlier hands LogUtils null entities.
	 */
	public static MBIAccount mAccount = null;
	public static MBICharge mCharge = null;
	public static MBIDuration mDuration = null;
	public static MBIItem mItem = null;
	public static MBIRole mRole = null;
	private static MBILog log = MBILog.getInstance();
	/**
	 * MBIItem.getInstance returns one shared object, so values set on it elsewhere are what the
	 * item print methods read.
	 */
	public static void init(){
		mAccount = MBIAccount.getInstance();
		mCharge = MBICharge.getInstance();
		mDuration = MBIDuration.getInstance();
		mItem = MBIItem.getInstance();
		mRole = MBIRole.getInstance();
		isInit = true;
		log.d("MBILogManager is init finish");
	}


	/**
	 * Same rule as CMBILogManager.check: a null context or an empty log dir name logs an error and
	 * skips the write.
	 */
	private static boolean check(Context context)
	{
		boolean flag = false;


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
	 * 激活文件
	 */
	public static void printActiveLog(Context context)
	{
		// The active and start logs need only the context; they read none of the shared entity
		// fields, so they do not depend on init through them.
		if ( MBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getFirstLine(), LogUtils.getActiveContent(context), LOGNAME.ACTIVE);
		}
	}


	/**
	 * 启动文件
	 */
	public static void printStartLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getFirstLine(), LogUtils.getStartContent(context), LOGNAME.START);
		}
	}


	/**
	 * 在线文件
	 */
	public static void printOnlineLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getOnlineFirstLine(), LogUtils.getOnlineContent(context, mAccount), LOGNAME.ONLINE);
		}
	}


	/**
	 * 登录文件
	 */
	public static void printLoginLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getLoginFirstLine(), LogUtils.getLoginContent(context, mAccount), LOGNAME.LOGIN);
		}
	}


	/**
	 * 注册文件
	 */
	public static void printRegisterLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getRegisterFirstLine(), LogUtils.getRegisterContent(context, mAccount), LOGNAME.REGISTER);
		}
	}

	/**
	 * 升级文件
	 */
	public static void printUpgradeLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			// Upgrade records go to level.log and combine account and role. The recharge log adds
			// the charge entity, and the item logs add mItem.
			LogUtils.printLog(context, LogUtils.getUpgradeFirstLine(), LogUtils.getUpgradeContent(context, mAccount,mRole), LOGNAME.LEVEL);
		}
	}


	/**
	 * 充值文件
	 */
	public static void printRechargeLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getRechargeFirstLine(), LogUtils.getRechargeContent(context, mAccount,mRole,mCharge), LOGNAME.RECHANGE);
		}
	}


	/**
	 * 获得物品
	 */
	public static void printItemBuyLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getItemBuyFirstLine(), LogUtils.getItemBuyContent(context, mAccount, mRole, mItem), LOGNAME.PROPSBUY);
		}
	}


	/**
	 * 消耗物品
	 */
	public static void printItemUseLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			LogUtils.printLog(context, LogUtils.getItemUseFirstLine(), LogUtils.getItemUseContent(context, mAccount, mRole, mItem), LOGNAME.PROPSEXPEND);
		}
	}

	/**
	 * 
	 * 说明：在线时长日志
	 */
	public static void printDurationLog(Context context)
	{
		if ( MBILogManager.check(context) )
		{
			// The duration log uses only mDuration, not the account.
			LogUtils.printLog(context, LogUtils.getDurationFirstLine(), LogUtils.getDurationContent(context, mDuration), LOGNAME.DURATION);
		}
	}

}
