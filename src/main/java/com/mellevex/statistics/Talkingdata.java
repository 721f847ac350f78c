/*
 * Reports to TalkingData only custom events and payment requests and successes; the other
 * callbacks are overridden as empty. Event expects a JSON object with parallel eventKey and
 * eventValue arrays. It pairs them by index into a map and sends that map under the event name.
 */
package com.mellevex.statistics;

import android.app.Activity;
import android.content.Context;

import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class Talkingdata extends BaseStatistics {

	private Activity mActivity;

	public Talkingdata(Context context) {
		// The context must be an Activity; it is kept only to look up the current channel in
		// tryPay.
		mActivity = (Activity) context;
	}
	
	

	@Override
	public void Event(String event, String eventJson) {
		JsonParser jsonparser = new JsonParser();
		
		Map<String, Object> evtmap = new HashMap<String, Object>();
		
		try 
		{
			// For {"eventKey":["a","b"],"eventValue":["1"]} the loop stops at the shorter array
			// and sends {a=1}. A repeated key keeps its last value.
			JsonObject json = (JsonObject) jsonparser.parse(eventJson);
			JsonArray evtkey = json.get("eventKey").getAsJsonArray();
			JsonArray evtval = json.get("eventValue").getAsJsonArray();
			for(int i=0; i < evtkey.size() && i < evtval.size(); i++)
			{
				evtmap.put(evtkey.get(i).getAsString(), evtval.get(i).getAsString());
			}
			
			TalkingDataGA.onEvent(event, evtmap);
		} catch(JsonIOException err) {
			Logger.LOGE("[Event]err-" + err);
		} catch(JsonSyntaxException err) {
			Logger.LOGE("[Event]err-" + err);
		} catch(Exception err) {
			// Any failure is logged and no event is sent, such as a non-object root
			// (ClassCastException) or a missing array (NullPointerException from get).
			Logger.LOGE("[Event]err-" + err);
		}
	}

	@Override
	public void paysucess(String orderID, String productid, String payAmount, String payChannel) {
		// Only payChannel is forwarded; orderID, productid and payAmount are unused here.
		TDGAVirtualCurrency.onChargeSuccess(payChannel);
	}
	
	public void  tryPay(String orderID, String productid, String payAmount, String payChannel) {
		// payAmount must parse as a float, or NumberFormatException reaches the caller. The
		// currency is fixed as "CNY".
		TDGAVirtualCurrency.onChargeRequest(payChannel, orderID, Float.parseFloat(payAmount), "CNY", 1.0, Utils.getCurrentChannel(mActivity));
	}

	@Override
	public void BuyGameItem(String itemname, String itemAmount,
			String itemPrice) {
	}


	@Override
	public void FailMission(String mission, String step) {
	}



	@Override
	public void FinishMission(String mission) {
	}


	@Override
	public void GetItem(String item, String itemNumber, String reason) {
	}


	@Override
	public void LoginSucess(String userid) {
	}


	@Override
	public void onPause() {
	}


	@Override
	public void onResume() {
	}


	@Override
	public void StartMission(String mission) {
	}
	
}
