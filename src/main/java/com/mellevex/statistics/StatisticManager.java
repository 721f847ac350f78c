/*
 * Fans each analytics call out to the backends chosen at construction. The constructor adds a
 * Umeng backend when the manifest meta-data holds a non-empty UMENG_APPKEY. It then adds a
 * Talkingdata backend when the config's Talkingdata key is non-empty. Each override loops over
 * that list in insertion order, so with neither key set every call does nothing.
 */
package com.mellevex.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mellevex.east2westsdk.ConfigParam;
import com.mellevex.east2westsdk.Logger;

import java.util.LinkedList;
import java.util.List;

public class StatisticManager extends BaseStatistics {
	private Activity mActivity;
	List<BaseStatistics> statistics = new LinkedList<BaseStatistics>();

	public StatisticManager(Context context) {
		// The context must be an Activity; any other Context fails this cast with
		// ClassCastException.
		mActivity = (Activity) context;
		
		try 
		{
			ApplicationInfo	appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String umengkey = appInfo.metaData.getString("UMENG_APPKEY");
			if(umengkey!=null && !umengkey.isEmpty()) {
				Logger.LOGD("statistics instance-umeng");
				statistics.add(new Umeng(mActivity));
			}
		} catch (Exception e) {
			// A failure in the lookup or the Umeng constructor, such as absent meta-data leaving
			// metaData null, is only logged. Construction then goes on to the Talkingdata check.
			Logger.LOGD("wrapper statistics err-" + e);
		}
		
		// This runs outside the try, so an exception here propagates out of the constructor.
		if(ConfigParam.getInstance(mActivity).TalkingdataAppkey.isEmpty() == false)
		{
			statistics.add(new Talkingdata(mActivity));
		}
	}

	public void LoginSucess(String userid) {
		// Umeng runs before Talkingdata when both exist. An exception from one backend ends the
		// loop, so later backends miss that call; the same holds in every method below.
		for (BaseStatistics stat : statistics) {
			stat.LoginSucess(userid);
		}
	}
	
	public void StartMission(String mission) {
		for (BaseStatistics stat : statistics) {
			stat.StartMission(mission);
		}
	}
	
	public void FinishMission(String mission) {
		for (BaseStatistics stat : statistics) {
			stat.FinishMission(mission);
		}
	}
	
	public void FailMission(String mission, String step) {
		for (BaseStatistics stat : statistics) {
			stat.FailMission(mission, step);
		}
	}
		
	public void onResume() {
		for (BaseStatistics stat : statistics) {
			stat.onResume();
		}
	}
	
	public void onPause() {
		for (BaseStatistics stat : statistics) {
			stat.onPause();
		}
	}
	
	public void BuyGameItem(String itemname, String itemAmount, String itemPrice)
	{
		for (BaseStatistics stat : statistics) {
			stat.BuyGameItem(itemname, itemAmount, itemPrice);
		}
	}
	
	public void GetItem(String item, String itemNumber, String reason)
	{
		for (BaseStatistics stat : statistics) {
			stat.GetItem(item, itemNumber, reason);
		}
	}
	
	public void Event(String event, String eventJson)
	{
		for (BaseStatistics stat : statistics) {
			stat.Event(event, eventJson);
		}
	}
	
	public void paysucess(String orderID, String productid, String payAmount, String payChannel) {
		for (BaseStatistics stat : statistics) {
			stat.paysucess(orderID, productid, payAmount, payChannel);
		}
	}
	
	public void  tryPay(String orderID, String productid, String payAmount, String payChannel) {
		for (BaseStatistics stat : statistics) {
			stat.tryPay(orderID, productid, payAmount, payChannel);
		}
	}
}
