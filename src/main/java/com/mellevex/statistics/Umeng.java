/*
 * Forwards analytics callbacks to the Umeng SDKs. The constructor initialises UMConfigure and
 * UMGameAgent with the Activity, which later calls reuse. Lifecycle, level and purchase calls go
 * to UMGameAgent, while item gains, logins and custom events go to MobclickAgent. Payments pass
 * through pay, which picks exchange or pay.
 */
package com.mellevex.statistics;

import android.app.Activity;
import android.content.Context;

import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class Umeng extends BaseStatistics {

	private Activity mActivity;

	public Umeng(Context context) {
		// The context must be an Activity; it is kept for the lifecycle, event and channel calls
		// below.
		mActivity = (Activity) context;
		UMConfigure.init(mActivity, UMConfigure.DEVICE_TYPE_PHONE, null);
		UMConfigure.setLogEnabled(Const.mIsDebug);
		//页面采集模式：自动
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		
		UMConfigure.setProcessEvent(true);

		UMGameAgent.init(mActivity);
	}
	

	public void onPause() {
		UMGameAgent.onPause(mActivity);
	}

	public void onResume() {
		UMGameAgent.onResume(mActivity);
	}

	/**
	 * Both itemAmount and itemPrice must be integer strings; "2.5" throws NumberFormatException to
	 * the caller.
	 */
	public void BuyGameItem(String itemname, String itemAmount,
			String itemPrice) {
		//购买游戏道具
		UMGameAgent.buy(itemname, Integer.parseInt(itemAmount), Integer.parseInt(itemPrice));
	}


	/**
	 * The step argument is not reported; only the level name is sent.
	 */
	public void FailMission(String mission, String step) {
		//关卡失败
		UMGameAgent.failLevel(mission);
	}

	public void FinishMission(String mission) {
		
		//关卡完成
		UMGameAgent.finishLevel(mission);
	}

	/**
	 * For item "gold", the event is named "get-gold" with the map {number, reason}. itemNumber is
	 * sent as a string, not parsed.
	 */
	public void GetItem(String item, String itemNumber, String reason) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("number", itemNumber);
		m.put("reason", reason);
		MobclickAgent.onEventObject(mActivity, "get-" + item, m);
	}

	public void LoginSucess(String userid) {
		//第一个参数代表用户身份提供商，第二个参数代表用户id
		MobclickAgent.onProfileSignIn(Utils.getCurrentChannel(mActivity), userid);
	}

	public void StartMission(String mission) {
		//关卡开始
		UMGameAgent.startLevel(mission);
	}


	public void Event(String event, String eventJson) {
		JsonParser jsonparser = new JsonParser();
		
		Map<String, Object> evtmap = new HashMap<String, Object>();
		
		try 
		{
			// The same pairing rule applies: values past the shorter array are dropped. Any parse
			// or shape failure is logged without sending anything.
			JsonObject json = (JsonObject) jsonparser.parse(eventJson);
			JsonArray evtkey = json.get("eventKey").getAsJsonArray();
			JsonArray evtval = json.get("eventValue").getAsJsonArray();
			for(int i=0; i < evtkey.size() && i < evtval.size(); i++)
			{
				evtmap.put(evtkey.get(i).getAsString(), evtval.get(i).getAsString());
			}
			
			MobclickAgent.onEventObject(mActivity, event, evtmap);
		} catch(JsonIOException err) {
			Logger.LOGE("[Event]err-" + err);
		} catch(JsonSyntaxException err) {
			Logger.LOGE("[Event]err-" + err);
		} catch(Exception err) {
			Logger.LOGE("[Event]err-" + err);
		}
	}
	
	/**
	 * A non-empty out_trade_no selects exchange, which records it as the order id. Otherwise pay is
	 * called.
	 */
	private void pay(double currencyAmount, String currencyType, int virtualCurrencyAmount, double price, int paySource, String out_trade_no) {
		  // A null out_trade_no throws NullPointerException here rather than choosing either
		  // branch.
		  if(out_trade_no.isEmpty() == false)
		  {
			  UMGameAgent.exchange(currencyAmount, currencyType, price, paySource, out_trade_no);
		  }
		  else
		  {
			  // Only this branch passes virtualCurrencyAmount; exchange takes no such argument.
			  UMGameAgent.pay(currencyAmount, currencyType, virtualCurrencyAmount, price, paySource);
		  }
	}

	/**
	 * paySource comes from GetChannelNumber on the current channel, so a "xiaomi" channel gives
	 * 10. virtualCurrencyAmount and price are fixed at 1.
	 */
	@Override
	public void paysucess(String orderID, String productid, String payAmount, String payChannel) {
		// payAmount is truncated, so "6.9" gives 6. orderID goes in as currencyType, and
		// payChannel goes in as out_trade_no, so a non-empty payChannel takes the exchange branch.
		pay((int)Float.parseFloat(payAmount), orderID, 1, 1, GetChannelNumber(Utils.getCurrentChannel(mActivity)), payChannel);
	}
}
