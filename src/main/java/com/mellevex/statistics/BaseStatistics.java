/*
 * Declares the analytics callbacks as empty methods, so a subclass overrides only the ones it
 * reports and a plain instance ignores every call. It also maps a channel name to a number for
 * subclasses.
 */
package com.mellevex.statistics;

public class BaseStatistics {

    public BaseStatistics() {
    }

	public void LoginSucess(String userid) {
		
	}
	
	public void StartMission(String mission) {
		
	}
	
	public void FinishMission(String mission) {
		
	}

	public void FailMission(String mission, String step) {
		
	}
	
	public void onResume() {
		
	}

	public void onPause() {
		
	}

	public void BuyGameItem(String itemname, String itemAmount, String itemPrice)
	{
	}
	
	public void GetItem(String item, String itemNumber, String reason)
	{
		
	}
	
	public void Event(String event, String eventJson)
	{
		
	}
	
	public void paysucess(String orderID, String productid, String payAmount, String payChannel) {
	}
	
	public void  tryPay(String orderID, String productid, String payAmount, String payChannel) {
	}

	/**
	 * Any channel containing "east2west" gives 70 plus the number left once that text is removed,
	 * so "east2west3" gives 73. Exactly "xiaomi" gives 10, and anything else keeps 9.
	 */
	protected int GetChannelNumber(String channel)
	{
		int res = 9;	//其它
		if(channel.contains("east2west"))
		{
			String strNum = channel.replace("east2west", "");
			
			// Throws NumberFormatException when the remainder is not a base-10 integer, such as
			// "east2westA".
			int areaNum = Integer.parseInt(strNum, 10);
			res = 70 + areaNum;
		}
		else
		{
			switch (channel)
			{
				case "xiaomi":
					res = 10;
					break;
				default:
					break;
			}
		}
		
		return res;
	}
}
