/*
 * Drives the SDK wrapper from a set of button handlers: purchase, exchange, supplement purchase,
 * announcement display, a raw HTTP post, and cloud load and save. Initialising the wrapper in
 * onCreate registers a listener. The item-state, ads and package callbacks append text to a shared
 * buffer and push the whole buffer to a scrolling text view on the UI thread; the other callbacks
 * do nothing. Cloud load and save first log in using an MD5 digest of the package signature. A
 * login flag then decides whether later calls go straight through or log in again.
 */
package com.mellevex.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mellevex.east2westsdk.Callback.CallbackListener;
import com.mellevex.east2westsdk.Callback.CloudCallback;
import com.mellevex.east2westsdk.Callback.CloudLoadCallback;
import com.mellevex.east2westsdk.Callback.CloudSaveCallback;
import com.mellevex.east2westsdk.ConfigParam;
import com.mellevex.east2westsdk.Const.GameItem;
import com.mellevex.east2westsdk.Const.GameUser;
import com.mellevex.east2westsdk.Const.PackageGameItem;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdkex.CloudSave;
import com.onesignal.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class StartActivity extends Activity {

	private static String LogTag = "E2W";
	TextView mTextView;
	Activity mActivity;
	/**
	 * Collects all callback output for the session and is never cleared, so each update redraws
	 * the full log.
	 */
	StringBuffer strBuffer;
	/**
	 * Set true only in the login callback when it reports 0, and set false when signature lookup
	 * throws; Load and Save branch on it.
	 */
	private boolean mIsLoginCloud = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		mActivity = this;
		strBuffer = new StringBuffer();

		mTextView = (TextView) findViewById(R.id.textView2);
		mTextView.setMovementMethod(new ScrollingMovementMethod());
		// Passing the listener here is what routes SDK events into the text view.
		Wrapper.getInstance().Initialise(this, callbackListener);
		
		// mSign is only written and logged here; cloud login computes its digest through getSign
		// instead.
		mSign = Utils.getSignMd5Str(this);
		Log.e("EAST2WESTSDK", mSign);
	}

	public void payClick(View view) {
		// The same product id is then tied to a fixed request id right after the purchase starts.
		Wrapper.getInstance().purchase("com.chillingo.puzzlecraft2.android.gplayrunes1");
		Wrapper.getInstance().addRequestId("123456", "com.chillingo.puzzlecraft2.android.gplayrunes1");
	}

	public void cloundLoadClick(View view) {
		// Before the first successful login, this logs in with isLoad true so that the login
		// callback performs the load.
		if (!mIsLoginCloud) {
			LoginCloud(true, "Ceshi", null);
		} else {
			Load("Ceshi");
		}
	}

	public void cloundSaveClick(View view) {
		if (!mIsLoginCloud) {
			// Same pattern for saving: the data string travels through login so the callback can
			// save it.
			LoginCloud(false, "Ceshi", "00000000000001111111111111000哈哈");
		} else {
			Save("Ceshi", "00000000000001111111111111000哈哈");
		}
	}
	
	public void initClick(View view){
		// Posts a fixed form with version, reflect, JSON data and txn fields and logs the
		// response; the network call needs a background thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ContentValues cValues = new ContentValues();
				cValues.put("version", "1");
				cValues.put("reflect", "");
				String data = "{\"data\":{\"messages\":[{\"data\":null,\"message_type\":32768,\"message_nr\":0,\"turn_nr\":-1,\"command_nr\":-1}]},\"key\":\"player-PC-0001\"}";
				cValues.put("data", data);
				cValues.put("txn", "278fbbc2-4862-436e-8c2b-fe04c22c553");
				String bRet = Utils.httpPost("http://192.168.1.100:5008/battle_data", cValues);
				Log.e("StartActivity", bRet);
			}
		}).start();
	}
	
	public void annClick(View view){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), AnnouncementActivity.class);
		StartActivity.this.startActivity(intent);
		// Replaces the default transition with a fade for the announcement window.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void expClick(View view) {
		ConfigParam configParam = ConfigParam.getInstance(this);
		// Exchange parameters come from the config singleton obtained with this context.
		Wrapper.getInstance().exchange(configParam.E2WExchangeAppid, configParam.E2WExchangeToken, configParam.E2WExchangeUrl);
	}
	
	public void supClick(View view) {
		Wrapper.getInstance().supplementPurchase();
	}
	
	/**
	 * Callbacks that touch the view post through runOnUiThread, while the buffer itself is
	 * appended on whatever thread delivers the callback.
	 */
	CallbackListener callbackListener = new CallbackListener() {

		@Override
		public void onGameItemState(ArrayList<GameItem> gameItems) {
			strBuffer.append("onGameItemState*******************begin\n");
			strBuffer.append("{\n");
			// Each item becomes a brace block with index, name, state and price. An empty list
			// still writes the begin and end markers and an empty outer brace pair.
			for (int i = 0; i < gameItems.size(); i++) {
				GameItem gItem = gameItems.get(i);
				strBuffer.append("{\n");
				strBuffer.append("index:" + gItem.index + "\n" + "name:" + gItem.name + "\n" + "state:" + gItem.state + "\n" + "price:" + gItem.price + "\n");
				strBuffer.append("}\n");
			}
			strBuffer.append("}\n");
			strBuffer.append("onGameItemState*******************end\n");
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mTextView.setText(strBuffer.toString());
				}
			});
		}

		@Override
		public void onPurchaseSuccessCallBack(GameItem gameItem) {
		}

		@Override
		public void onPurchaseCancelCallBack(GameItem gameItem) {
		}

		@Override
		public void onPurchaseFailedCallBack(GameItem gameItem) {
		}

		@Override
		public void onLoginSuccessCallBack(GameUser gameUser) {
		}

		@Override
		public void onLoginCancelCallBack() {
		}

		@Override
		public void onLoginFailedCallBack() {
		}

		@Override
		public void onLoginInvalidCallBack() {
		}

		@Override
		public void onExchangeSuccessCallBack(final String oid, final String status) {
		}

		@Override
		public void onExchangeCancelCallBack() {
		}

		@Override
		public void onExchangeFailedCallBack(String code, String desc) {
		}

		@Override
		public void onLicenseSuccess() {
		}

		@Override
		public void onLicenseFailed() {
		}

		@Override
		public void onIsShowAds(final boolean isAds) {
			strBuffer.append("[ads is " + isAds + "]\n");
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mTextView.setText(strBuffer.toString());
				}
			});

		}

		@Override
		public void onGameItemPackage(ArrayList<PackageGameItem> packageGameItems) {
			strBuffer.append("onGameItemPackage*******************begin\n");
			strBuffer.append("{\n");
			for (int i = 0; i < packageGameItems.size(); i++) {
				strBuffer.append("{\n");
				PackageGameItem pItem = packageGameItems.get(i);
				strBuffer.append("index:" + pItem.index + "\n" + "state:" + pItem.state + "\n" + "price:" + pItem.price + "\n");
				strBuffer.append("[\n");
				// A package's nested items are listed inside square brackets, one brace block
				// each.
				for (int j = 0; j < pItem.itemList.size(); j++) {
					GameItem gItem = pItem.itemList.get(j);
					strBuffer.append("{\n");
					strBuffer.append("index:" + gItem.index + "\n" + "name:" + gItem.name + "\n" + "state:" + gItem.state + "\n" + "price:" + gItem.price
							+ "\n");
					strBuffer.append("}\n");
				}
				strBuffer.append("]\n");
				strBuffer.append("}\n");
			}
			strBuffer.append("}\n");
			strBuffer.append("onGameItemPackage*******************end\n");
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mTextView.setText(strBuffer.toString());
				}
			});
		}

		@Override
		public void onSupplementPurchaseSuccessCallBack(GameItem gameItem) {
		}

		@Override
		public void onSupplementPurchaseFailedCallBack(GameItem item, String code, String desc) {
		}
	};

	@Override
	public void onBackPressed() {
		// Back press hands off to the wrapper's exit flow rather than finishing the activity
		// directly.
		Wrapper.getInstance().exitGame();
	}
	private String mSign;
	
	/**
	 * Maps a nibble value from 0 to 15 to its uppercase hex digit.
	 */
	private final static char[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    /**
     * Writes two characters per byte, high nibble first. Example: byte 0xA5 (-91) sign-extends to
     * 0xFFFFFFA5, and >>> 4 gives 0x0FFFFFFA; the & 0xf mask leaves 0xA, giving 'A'. The low
     * nibble 5 gives '5', so the result is "A5".
     */
    private String toHexString( byte[] data ){  
        // 用来存放十六进制的字符  
        char[] outChars = new char[ data.length * 2 ] ;  
        for( int i = 0 ; i < data.length ; i++ ){  
            byte b = data[i] ;  
            // 字节分为高4位和低4位，一位十六进制数字是4位二进制组成  
            // 将高四位向右移动4位，去除低4位的影响  
            int shift = (i*2) ;  
            outChars[ shift ] = HEX_CHAR[ ( b >>> 0x4 ) & 0xf ];  
            // 将高四位置0，只保留低4位  
            b &= 0x0f ;  
            outChars[ shift + 1 ] = HEX_CHAR[ b & 0xf ]   ;  
        }
        return new String(outChars);  
    }
    
    /**
     * Hashes the first signing certificate with MD5 and returns it as uppercase hex, which is 32
     * characters for the 16-byte digest. Returns null when no signatures are listed.
     */
    private String getSign() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException{
        PackageInfo  info = getPackageManager().getPackageInfo( getPackageName(),  PackageManager.GET_SIGNATURES );
        if(info.signatures.length<=0){
            return null;
        }
        Signature signature =  info.signatures[0] ;
        MessageDigest md = MessageDigest.getInstance( "MD5" );  
        byte[] digest = md.digest( signature.toByteArray() );  
        return toHexString( digest ).toUpperCase();  
    }
	
	/**
	 * Starts a third-party cloud login with fixed credential strings, the current channel and the
	 * signature digest. On ret 0 the callback sets the flag and runs the pending load or save. The
	 * returned value is the flag as it stands when this method returns, so it reflects the
	 * callback only if that has already run; lookup exceptions force it false.
	 */
	public boolean LoginCloud(final boolean isLoad, final String name, final String data) {
		try {
			CloudSave.LoginThird("YOUR_CLOUD_USER_ID", "YOUR_CLOUD_APP_KEY", "", Utils.getCurrentChannel(this.mActivity), getSign(), new CloudCallback() {

				@Override
				public void onLoginCallback(int ret, String msg) {
					// A non-zero ret leaves the flag unchanged; ret and msg are logged in both
					// cases.
					if (ret == 0) {
						mIsLoginCloud = true;
						if (isLoad)
							Load(name);
						else
							Save(name, data);
					}
					Log.e(LogTag, "ret == " + ret);
					Log.e(LogTag, "msg == " + msg);
				}
			});
		} catch (NameNotFoundException e) {
			mIsLoginCloud = false;
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			mIsLoginCloud = false;
			e.printStackTrace();
		} catch (NullPointerException e) {
			mIsLoginCloud = false;
			e.printStackTrace();
		}

		return mIsLoginCloud;
	}

	public void Load(String name) {
		Logger.LOGI("Load:" + name);
		// When logged in, this loads directly, and the result or failure code is only logged.
		if (mIsLoginCloud) {
			CloudSave.Load(name, new CloudLoadCallback() {

				@Override
				public void onLoadSuccessful(String data) {
					Log.e(LogTag, "onLoadSuccessful ret == " + data);
				}

				@Override
				public void onLoadFailed(int ret) {
					Log.e(LogTag, "onLoadFailed ret == " + ret);
				}
			});
		} else {
			// Otherwise this logs in with isLoad true, which makes the callback load on success; a
			// true return recurses into Load, which then takes the logged-in branch.
			if (LoginCloud(true, name, null)) {
				Load(name);
			}
		}
	}

	public void Save(String name, String data) {
		Logger.LOGI("Save:" + name + "|data:" + data);
		if (mIsLoginCloud) {
			// Stores the app version from the utility alongside the data; the outcome is only
			// logged.
			CloudSave.Save(name, Utils.getVersion(mActivity), data, new CloudSaveCallback() {

				@Override
				public void onSaveSuccessful() {
					Log.e(LogTag, "onSaveSuccessful ");
				}

				@Override
				public void onSaveFailed(int ret) {
					Log.e(LogTag, "onSaveFailed ");
				}
			});
		} else {
			// Mirrors Load: logs in carrying the data so the callback saves it, and recurses when
			// the returned flag is true.
			if (LoginCloud(false, name, data)) {
				Save(name, data);
			}
		}
	}
}
