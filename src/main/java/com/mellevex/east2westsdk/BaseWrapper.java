/*
 * Sequences store SDK work (permission checks, init, licence, login, name authentication,
 * purchase, logout) through a single-runner action queue, and reports results to the game through
 * a listener. setAction enqueues work, excuteAction dispatches it to an overridable *Action hook,
 * and each hook hands control on by calling excuteNextAction or abandons the queue with
 * clearNextAction. Pay request ids are kept in a static map mirrored to shared preferences, and
 * the supplement queries later POST them to a configured URL to settle purchases. A main-thread
 * Handler drives the splash-image chain, the parameter fetch and the redeem-code dialog.
 * Initialise must run first, because most methods read mActivity, mCallback and the saved id map
 * it sets up.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellevex.east2westsdk.ConfigProducts.Item;
import com.mellevex.east2westsdk.Const.GameItem;
import com.mellevex.statistics.WrapperStatistics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseWrapper {

	/**
	 * Pairs a queued state with its argument: a Boolean for CheckPermission, a LoginType for
	 * Login, an Item for Purchase, and null otherwise.
	 */
	private class ActionItem {
		public ActionState mState;
		public Object mParamdata;

		public ActionItem(ActionState state, Object paramdata) {
			mState = state;
			mParamdata = paramdata;
		}
	}

	/**
	 * Each value except empty names a step that excuteAction can run; empty means no step is
	 * running.
	 */
	protected enum ActionState {
		empty, CheckPermission, Init, CheckLience, Login, Logout, Purchase, Exchange, SupplementPurchase, checkNameAuthen,
	}

	/**
	 * eLogined and eNotAccount both make Login() answer at once with mUser; only eNotLogin starts
	 * a real login.
	 */
	protected enum LoginState {
		eNotLogin, eLogined, eNotAccount
	}

	/**
	 * Preferences key under which the pending pay request id map (request id to goods id) is
	 * saved.
	 */
	protected final static String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
	/**
	 * Static, so every wrapper instance shares the same pending ids; it stays null until
	 * Initialise loads it.
	 */
	protected static Map<String, String> CheckPayRequestIdmap;
	protected Activity mActivity = null;
	protected Callback.CallbackListener mCallback;
	protected ConfigProducts mProduct = null;
	protected String[] mRequestPermissions;
	protected String mSku;
	protected boolean mIsSplash = false;
	protected LoginState mLoginState = LoginState.eNotLogin;
	protected String mUUid;
	protected Const.GameUser mUser;
	protected boolean isNameAuthentication = false;
	/**
	 * Lets onResume skip its checks until an onPause has happened, so the first resume after
	 * start-up does nothing but log.
	 */
	private boolean isFirstOnResume = true;
	protected Const.GameItem mPurchaseItem;
	/**
	 * The action currently running; it goes back to empty only through excuteNextAction or
	 * clearNextAction.
	 */
	private ActionState mAction = ActionState.empty;
	/**
	 * Actions waiting behind mAction, in FIFO order, with at most one entry per state.
	 */
	private Queue<ActionItem> mActionQueue;
	protected String mE2WSupplementUrl;
	/**
	 * When true, supplementPurchase() shows a wait toast instead of starting a query.
	 */
	protected boolean mIsSupplement = false;

	public ConfigProducts getProduct() {
		return this.mProduct;
	}

	/**
	 * Besides storing the SKU, posts H_GET_PARAM_URL so the handler starts the parameter fetch on
	 * a background thread.
	 */
	protected void setSku(String sku) {
		this.mSku = sku;
		Message msg = this.mHandler.obtainMessage();
		msg.what = Const.H_GET_PARAM_URL;
		msg.obj = sku;
		this.mHandler.sendMessage(msg);
	}

	public Callback.CallbackListener GetCallback() {
		return this.mCallback;
	}

	/**
	 * mHandler is a field initializer, so it already exists here and is bound to the Looper of the
	 * thread that builds the wrapper.
	 */
	public BaseWrapper() {
		this.mActionQueue = new LinkedList<>();
		this.mIsSplash = false;
	}

	/**
	 * Order matters: mProduct, the saved id map and the config-driven fields are set before the
	 * first action is queued. The splash message is only posted, so it runs after this method
	 * returns.
	 */
	public void Initialise(Activity activity, Callback.CallbackListener mcallback) {
		this.mActivity = activity;
		this.mCallback = mcallback;
		Logger.LOGD("[basewrapper]init-");
		this.mProduct = new ConfigProducts(activity);
		Message msg = this.mHandler.obtainMessage();
		msg.what = Const.H_SHOW_SPLASH;
		msg.obj = activity;
		msg.arg1 = 0;
		this.mHandler.sendMessage(msg);
		// Sets up the "pay_request_ids" store before the static getHashMapData call reads the
		// saved map from it.
		SharedPreferencesUtil.getInstance(activity, "pay_request_ids");
		CheckPayRequestIdmap = SharedPreferencesUtil
				.getHashMapData(UNCHECKPAYREQUESTID, String.class);
		this.setSku(ConfigParam.getInstance(activity).SKU);
		String screentOrient = ConfigParam.getInstance(activity).ScreenOrient;
		Const.ScreentOrient orient = Const.ScreentOrient.HORIZONTA;
		// Only the exact text "VERTICAL" selects portrait; any other value keeps the horizontal
		// default.
		if (screentOrient.compareTo("VERTICAL") == 0) {
			orient = Const.ScreentOrient.VERTICAL;
		}

		this.setScreentOrient(orient);
		this.mE2WSupplementUrl = ConfigParam.getInstance(this.mActivity).E2WSupplementUrl;
		// The queue is idle here, so CheckPermission runs at once with isenter true, and Init is
		// queued behind it. Init starts only after the permission result calls excuteNextAction.
		this.setAction(ActionState.CheckPermission, true);
		this.setAction(ActionState.Init, null);
		WrapperStatistics.Instance(activity);
	}

	/**
	 * Collects every permission the manifest requests that is not yet granted and asks Utils to
	 * request them. The Enter state is used for the start-up pass and Reject for repeat passes
	 * after a resume.
	 */
	private void CheckPermission(boolean isenter) {
		Logger.LOGD(this.GetStoreName() + "[CheckPermission]" + isenter);

		try {
			PackageInfo info = this.mActivity.getPackageManager().getPackageInfo(
					this.mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] permissions = info.requestedPermissions;
			LinkedList<String> list = new LinkedList<>();

			for (int i = 0; i < permissions.length; ++i) {
				int state = ContextCompat.checkSelfPermission(this.mActivity, permissions[i]);
				if (state != PackageManager.PERMISSION_GRANTED) {
					list.add(permissions[i]);
					Logger.LOGD("[basewrapper]CheckPermission-" + permissions[i]);
				}
			}

			Utils.requestPermissions(this.mActivity, list.toArray(new String[list.size()]),
					isenter ? Const.PermissionRequestState.Enter : Const.PermissionRequestState.Reject);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected void InitSDK() {
		Logger.LOGD(this.GetStoreName() + "[InitSDK]");
	}

	public void onRestart() {
		Logger.LOGI(this.GetStoreName() + "[onRestart]");
	}

	public void onPause() {
		Logger.LOGI(this.GetStoreName() + "[onPause]");
		isFirstOnResume = false;
		WrapperStatistics.getInstance().onPause();
	}

	/**
	 * After a pause, a pending CheckPermission step asks again in Reject mode. A Purchase still
	 * running is checked after 5 s; if it has not finished by then, its order is queried on the
	 * server through supplementPurchase(mPurchaseItem).
	 */
	public void onResume() {
		Logger.LOGI(this.GetStoreName() + "[onResume]");
		if (isFirstOnResume) {
			return;
		}

		if (this.mAction == ActionState.CheckPermission) {
			this.CheckPermission(false);
		}

		if (this.mAction == ActionState.Purchase) {
			// The Timer runs its task on its own thread and cancels itself on the first run, so
			// the check fires only once.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					if (mAction == ActionState.Purchase) {
						supplementPurchase(mPurchaseItem);
					}

				}
			}, 5000L);
		}
		WrapperStatistics.getInstance().onResume();
	}

	public void onStop() {
		Logger.LOGI(this.GetStoreName() + "[onStop]");
	}

	public void onDestroy() {
		Logger.LOGI(this.GetStoreName() + "[onDestroy]");
	}

	/**
	 * Gives the runtime subclass's simple name, so log lines show which store wrapper wrote them.
	 */
	public String GetStoreName() {
		return this.getClass().getSimpleName();
	}

	public void onConfigurationChanged(Configuration config) {
		Logger.LOGI(this.GetStoreName() + "[onConfigurationChanged]");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.LOGI(this.GetStoreName() + "[onActivityResult]");
	}

	public void onNewIntent(Intent intent) {
		Logger.LOGI(this.GetStoreName() + "[onNewIntent]");
	}

	/**
	 * Any denial asks again in Reject mode and leaves CheckPermission running. Only when every
	 * result is granted (or the arrays are empty) does the queue move on, normally to Init.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger.LOGI(this.GetStoreName() + "[onRequestPermissionsResult]");
		List<String> list = new LinkedList<>();

		for (int i = 0; i < permissions.length; ++i) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				list.add(permissions[i]);
			}
		}

		if (list.size() > 0) {
			Utils.requestPermissions(this.mActivity, list.toArray(new String[list.size()]),
					Const.PermissionRequestState.Reject);
		} else {
			this.excuteNextAction();
		}

	}

	public final void CheckLience() {
		this.setAction(ActionState.CheckLience, null);
	}

	/**
	 * In this class the licence check always succeeds: it reports success and hands control to the
	 * next queued action.
	 */
	protected void checkLienceAction() {
		Logger.LOGD(this.GetStoreName() + "[CheckLience]");
		if (this.mCallback != null) {
			this.mCallback.onLicenseSuccess();
		}
		this.excuteNextAction();

	}

	/**
	 * Logged-in and no-account states answer at once with the cached mUser without queueing
	 * anything; otherwise an optional-type login is queued.
	 */
	public final void Login() {
		if (this.mLoginState == LoginState.eLogined) {
			this.mCallback.onLoginSuccessCallBack(this.mUser);
		} else if (this.mLoginState == LoginState.eNotAccount) {
			this.mCallback.onLoginSuccessCallBack(this.mUser);
		} else {
			this.login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
		}

	}

	/**
	 * Login is queued before checkNameAuthen, so name authentication runs only after the login
	 * step calls excuteNextAction. It is skipped once isNameAuthentication is true.
	 */
	public final void login(Const.LoginType logintype) {
		this.setAction(ActionState.Login, logintype);
		if (!this.isNameAuthentication) {
			this.setAction(ActionState.checkNameAuthen, null);
		}

	}

	public final void logout() {
		this.setAction(ActionState.Logout, null);
	}

	/**
	 * In this class it only logs and leaves Login as the running action; the queue moves only when
	 * excuteNextAction is called.
	 */
	protected void loginAction(Const.LoginType logintype) {
		Logger.LOGI(this.GetStoreName() + "[loginAction]" + logintype);
	}

	protected void logoutAction() {
		Logger.LOGI(this.GetStoreName() + "[logoutAction]");
		this.excuteNextAction();
	}

	/**
	 * Marks name authentication done, so later login and purchase calls stop queueing
	 * checkNameAuthen.
	 */
	protected void nameAuthenticationAction() {
		Logger.LOGD(this.GetStoreName() + "[nameAuthenticationAction]");
		this.isNameAuthentication = true;
		this.excuteNextAction();
	}

	/**
	 * An unknown product id never reaches the queue: the failure callback gets a GameItem carrying
	 * only that id as its index.
	 */
	public final void purchase(String cporderid) {
		Item item = this.mProduct.getItem(cporderid);
		if (item == null) {
			Logger.LOGE("item error[item is null]" + cporderid);
			GameItem gameitem = new GameItem();
			gameitem.index = cporderid;
			this.mCallback.onPurchaseFailedCallBack(gameitem);
		} else {
			this.purchase(item);
		}

	}

	/**
	 * Overrides the configured price and name on the Item from getItem before queueing it. An
	 * unknown id falls back to the one-argument path, which reports the failure.
	 */
	public final void purchase(String cporderid, String price, String productname) {
		Item item = this.mProduct.getItem(cporderid);
		if (item == null) {
			this.purchase(cporderid);
			return;
		}
		item.sProductPrice = price;
		item.sProductName = productname;
		this.purchase(item);
	}

	/**
	 * Queues the prerequisites first. From idle, not logged in and not authenticated, Login runs
	 * at once, and checkNameAuthen and Purchase wait in that order.
	 */
	public final void purchase(Item item) {
		if (this.mLoginState == LoginState.eNotLogin) {
			this.setAction(ActionState.Login, Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
		}

		if (!this.isNameAuthentication) {
			this.setAction(ActionState.checkNameAuthen, null);
		}

		this.setAction(ActionState.Purchase, item);
	}

	/**
	 * In this class it only logs and leaves Purchase running; onResume's 5 s check or a subclass
	 * must settle it.
	 */
	protected void purchaseAction(Item item) {
		Logger.LOGI(this.GetStoreName() + "[purchaseAction:" + item.sProductIndex + "," + item.sProductPrice + ","
				+ item.sProductName + "]");
	}

	/**
	 * Each change rewrites the whole map to preferences, so a pending id survives a restart until
	 * removeRequestId drops it.
	 */
	protected void addRequestId(String requid, String goodsid) {
		CheckPayRequestIdmap.put(requid, goodsid);
		SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
	}

	protected void removeRequestId(String requid) {
		CheckPayRequestIdmap.remove(requid);
		SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
	}

	/**
	 * Queries the server for every saved pay request id on a background thread, and sends each
	 * result to the listener on the UI thread. If the wrapper is not initialised, Init and a
	 * SupplementPurchase action are queued instead.
	 */
	public void supplementPurchase() {
		if (this.mCallback != null && this.mActivity != null) {
			if (!this.mIsSupplement) {
				(new Thread(new Runnable() {
					public void run() {
						Logger.LOGE("start supplement!");
						Map<String, String> maptemp = new HashMap<>();
						// Works on a copy, so the UI-thread removeRequestId calls cannot change
						// the map while it is being iterated.
						maptemp.putAll(BaseWrapper.CheckPayRequestIdmap);
						final Iterator<Entry<String, String>> iter = maptemp.entrySet().iterator();

						while (iter.hasNext()) {
							Entry<String, String> entry = iter.next();
							final String reqId = entry.getKey();
							Logger.LOGI("requid:" + reqId, true);
							ContentValues data = new ContentValues();
							String channel = Utils.getCurrentChannel(BaseWrapper.this.mActivity);
							Random random = new Random();
							String rand = "" + random.nextInt();
							data.put("userID", BaseWrapper.this.mUUid);
							data.put("requestId", reqId);
							data.put("channel", channel);
							data.put("rand", rand);
							// The signed text joins the id and a random int; for reqId "A1" and
							// rand -42 it is "requestId=A1&-42". The same rand goes in the body so
							// the server can rebuild it.
							String content = "requestId=" + reqId + "&" + rand;
							String url = BaseWrapper.this.mE2WSupplementUrl;
							String sign = Utils.rsaSign(content,
									ConfigParam.getInstance(BaseWrapper.this.mActivity).E2WSupplementPirvateKey);
							data.put("sign", sign);
							data.put("appid", ConfigParam.getInstance(BaseWrapper.this.mActivity).SKU);
							String result = Utils.httpPost(url, data);
							final String goodsid = entry.getValue();
							Logger.LOGI("req:" + result, true);
							if (result != null && !result.isEmpty()) {
								JSONTokener jsonParser = new JSONTokener(result);

								try {
									JSONObject json = (JSONObject) jsonParser.nextValue();
									if (json != null) {
										final int code = json.getInt("code");
										// Code 0 settles the order: it reports success and deletes
										// the saved id. iter.remove only touches the local copy.
										if (code == 0) {
											iter.remove();
											BaseWrapper.this.mActivity.runOnUiThread(new Runnable() {
												public void run() {
													GameItem gameitem = new GameItem();
													gameitem.index = goodsid;
													gameitem.cpOrderID = reqId;
													BaseWrapper.this.mCallback
															.onSupplementPurchaseSuccessCallBack(gameitem);
													BaseWrapper.this.removeRequestId(reqId);
												}
											});
										} else if (code == 1) {
											final String msg = json.getString("msg");
											Logger.LOGI(code + "[" + msg + "]");
											iter.remove();
											BaseWrapper.this.mActivity.runOnUiThread(new Runnable() {
												public void run() {
													GameItem gameitem = new GameItem();
													gameitem.index = goodsid;
													gameitem.cpOrderID = reqId;
													BaseWrapper.this.mCallback
															.onSupplementPurchaseFailedCallBack(gameitem, "" + code,
																	msg);
												}
											});
										} else {
											final String msg = json.getString("msg");
											Logger.LOGD(code + "[" + msg + "]");
											BaseWrapper.this.mActivity.runOnUiThread(new Runnable() {
												public void run() {
													GameItem gameitem = new GameItem();
													gameitem.index = goodsid;
													gameitem.cpOrderID = reqId;
													BaseWrapper.this.mCallback
															.onSupplementPurchaseFailedCallBack(gameitem, "" + code,
																	msg);
												}
											});
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Logger.LOGE(e.toString(), true);
								}
							}
						}

					}
				})).start();
			} else {
				this.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(BaseWrapper.this.mActivity, "查询中，请稍候...", Toast.LENGTH_LONG).show();
					}
				});
			}

		} else {
			Logger.LOGE("init fail. please check if not Initialise.", true);
			// Both steps are queued. When SupplementPurchase comes up, excuteAction's default
			// branch just moves on; it is clearNextAction that calls supplementPurchase() for it.
			this.setAction(ActionState.Init, null);
			this.setAction(ActionState.SupplementPurchase, null);
		}
	}

	/**
	 * Asks the server whether one order was paid. Code 0 reports success, drops the saved id and
	 * runs the next action. A non-zero code, an empty or null response, or a parse error reports
	 * failure and clears the whole queue.
	 */
	protected void supplementPurchase(final GameItem purchaseitem) {
		(new Thread(new Runnable() {
			public void run() {
				ContentValues data = new ContentValues();
				data.put("userID", BaseWrapper.this.mUUid);
				data.put("requestId", purchaseitem.cpOrderID);
				data.put("channel", Utils.getCurrentChannel(BaseWrapper.this.mActivity));
				Random random = new Random();
				String rand = String.valueOf(random.nextInt());
				data.put("rand", rand);
				String content = "requestId=" + purchaseitem.cpOrderID + "&" + rand;
				String url = BaseWrapper.this.mE2WSupplementUrl;
				String sign = Utils.rsaSign(content,
						ConfigParam.getInstance(BaseWrapper.this.mActivity).E2WSupplementPirvateKey);
				data.put("sign", sign);
				data.put("appid", ConfigParam.getInstance(BaseWrapper.this.mActivity).SKU);
				String result = Utils.httpPost(url, data);
				// Shared failure path. clearNextAction also sends failure callbacks for every
				// queued licence, login and purchase.
				final Runnable failed = new Runnable() {
					public void run() {
						BaseWrapper.this.mCallback.onPurchaseFailedCallBack(purchaseitem);
						BaseWrapper.this.clearNextAction();
					}
				};
				if (result != null && !result.isEmpty()) {
					JSONTokener jsonParser = new JSONTokener(result);

					try {
						JSONObject json = (JSONObject) jsonParser.nextValue();
						if (json != null) {
							int code = json.getInt("code");
							if (code == 0) {
								BaseWrapper.this.mActivity.runOnUiThread(new Runnable() {
									public void run() {
										BaseWrapper.this.mCallback.onPurchaseSuccessCallBack(purchaseitem);
										BaseWrapper.this.removeRequestId(purchaseitem.cpOrderID);
										BaseWrapper.this.excuteNextAction();
									}
								});
							} else {
								BaseWrapper.this.mActivity.runOnUiThread(failed);
							}
						}
					} catch (Exception e) {
						Logger.LOGE("purchase supplement err-" + e.toString(), true);
						BaseWrapper.this.mActivity.runOnUiThread(failed);
					}
				} else {
					BaseWrapper.this.mActivity.runOnUiThread(failed);
				}

			}
		})).start();
	}

	/**
	 * Runs a blocking HTTP POST on the calling thread; the dialog path calls it from a new worker
	 * thread.
	 */
	public void RedeemCode(String cdkey) {
		this.RedeemCode(cdkey, false);
	}

	/**
	 * Reads the appid, token and URL from ConfigParam. The sign is the MD5 of token followed by
	 * cdkey, and a null response produces no callback.
	 */
	public void RedeemCode(String cdkey, boolean ifpackage) {
		String accesstoken = ConfigParam.getInstance(this.mActivity).E2WExchangeToken;
		String mingcode = accesstoken + cdkey;
		String sign = Utils.encryptionMD5(mingcode);
		ContentValues data = new ContentValues();
		data.put("appid", ConfigParam.getInstance(this.mActivity).E2WExchangeAppid);
		data.put("sign", sign);
		data.put("cdkey", cdkey);
		String exchangeurl = ConfigParam.getInstance(this.mActivity).E2WExchangeUrl;
		String result = Utils.httpPost(exchangeurl, data);
		if (result != null) {
			JSONTokener jsonParser = new JSONTokener(result);

			try {
				JSONObject json = (JSONObject) jsonParser.nextValue();
				String code = json.getString("code");
				if (code.equalsIgnoreCase("0")) {
					JSONArray prizes = json.getJSONArray("msg");
					int size = prizes.length();
					// For msg [{"g1":"2"},{"g2":"5"}], ifpackage true sends the whole array text
					// once. False sends (g1,"2") and then (g2,"5"). A single prize always takes
					// the per-item path.
					if (size > 1 && ifpackage) {
						this.mCallback.onExchangeSuccessCallBack(prizes.toString());
					} else {
						for (int i = 0; i < size; ++i) {
							String item = prizes.getString(i);
							JSONObject jsonitem = new JSONObject(item);
							Iterator<String> prop = jsonitem.keys();

							while (prop.hasNext()) {
								String goodsid = prop.next();
								String count = jsonitem.getString(goodsid);
								Integer.parseInt(count);
								this.mCallback.onExchangeSuccessCallBack(goodsid, count);
							}
						}
					}
				} else {
					String msg = json.getString("msg");
					this.mCallback.onExchangeFailedCallBack(code, msg);
					Logger.LOGI("exchange errcode-" + code);
				}
			} catch (JSONException | ClassCastException e) {
				Logger.LOGI("exchange err-" + e);
				// Malformed JSON, or a response that is not an object, reports the fixed code
				// "-1001".
				this.mCallback.onExchangeFailedCallBack("-1001", "json err");
			}

		}
	}

	/**
	 * Uses the configured exchange URL and leads to the redeem-code dialog through exchange().
	 */
	public void redeem() {
		if (this.mCallback != null && this.mActivity != null) {
			String url = ConfigParam.getInstance(this.mActivity).E2WExchangeUrl;
			this.redeem(url);
		} else {
			Logger.LOGE("init fail. please check if not Initialise.", true);
		}

	}

	public void redeem(String url) {
		if (this.mCallback != null && this.mActivity != null) {
			String appid = ConfigParam.getInstance(this.mActivity).E2WExchangeAppid;
			String accesstoken = ConfigParam.getInstance(this.mActivity).E2WExchangeToken;
			this.exchange(appid, accesstoken, url);
		} else {
			Logger.LOGE("init fail. please check if not Initialise.", true);
		}

	}

	/**
	 * Bundles the arguments into an ExchangeParam and lets the handler build the dialog. Of these,
	 * the dialog's cancel path reads only the callback.
	 */
	public void exchange(String appid, String accesstoken, String url) {
		if (this.mCallback != null && this.mActivity != null) {
			Message msg = this.mHandler.obtainMessage();
			msg.what = Const.H_EXCHANGE;
			Const.ExchangeParam param = new Const.ExchangeParam();
			param.appid = appid;
			param.accesstoken = accesstoken;
			param.exchangeUrl = url;
			param.callback = this.mCallback;
			msg.obj = param;
			this.mHandler.sendMessage(msg);
		} else {
			Logger.LOGE("init fail. please check if not Initialise.", true);
		}

	}

	/**
	 * The confirm button finishes mActivity and then kills the whole process; cancel just closes
	 * the dialog.
	 */
	public void exitGame() {
		if (this.mCallback != null && this.mActivity != null) {
			this.mActivity.getWindow().getDecorView().post(new Runnable() {
				public void run() {
					Builder builder = new Builder(BaseWrapper.this.mActivity);
					builder.setMessage("确认退出吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							BaseWrapper.this.mActivity.finish();
							Process.killProcess(Process.myPid());
						}
					});
					builder.setNegativeButton("取消", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		} else {
			Logger.LOGE("init fail. please check if not Initialise.", true);
		}

	}

	/**
	 * Finishes every listed activity before killing the process. A null list shows no dialog, and
	 * the dialog itself is built on mActivity.
	 */
	public void exitGame(final ArrayList<Activity> activities) {
		if (activities != null) {
			this.mActivity.getWindow().getDecorView().post(new Runnable() {
				public void run() {
					Builder builder = new Builder(BaseWrapper.this.mActivity);
					builder.setMessage("确认退出吗?");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < activities.size(); ++i) {
								activities.get(i).finish();
							}

							Process.killProcess(Process.myPid());
						}
					});
					builder.setNegativeButton("取消", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}

	}

	protected ActionState getCurrentstate() {
		return this.mAction;
	}

	/**
	 * Starts the action at once only when nothing is running and nothing is queued. Otherwise it
	 * is appended unless the queue already holds the same state, in which case the new request and
	 * its argument are dropped.
	 */
	protected void setAction(ActionState state, Object paramdata) {
		if (state == ActionState.empty) {
			return;
		} else {
			if (this.mAction == ActionState.empty && this.mActionQueue.size() == 0) {
				this.excuteAction(new ActionItem(state, paramdata));
			} else {
				Iterator<ActionItem> iter = this.mActionQueue.iterator();

				ActionItem item;
				do {
					if (!iter.hasNext()) {
						this.mActionQueue.offer(new ActionItem(state, paramdata));
						// The queue can be non-empty while idle, for example after clearNextAction
						// reset it. In that case the head is started here instead of waiting.
						if (this.mAction == ActionState.empty) {
							this.excuteNextAction();
						}

						return;
					}

					item = iter.next();
				} while (item.mState != state);
			}

		}
	}

	/**
	 * Marks the running action finished, then starts the head of the queue, if there is one.
	 */
	protected void excuteNextAction() {
		this.mAction = ActionState.empty;
		if (this.mActionQueue.size() > 0) {
			this.excuteAction(this.mActionQueue.poll());
		}

	}

	/**
	 * Abandons all pending work. Queued licence, login and purchase items get failure callbacks, a
	 * SupplementPurchase item reruns the bulk query, other states are dropped silently, and the
	 * queue is then replaced.
	 */
	protected void clearNextAction() {
		this.mAction = ActionState.empty;
		Iterator<ActionItem> iter = this.mActionQueue.iterator();

		while (iter.hasNext()) {
			ActionItem item = iter.next();
			Item mParamdata;
			switch (item.mState) {
				case CheckLience:
					this.mCallback.onLicenseFailed();
					break;
				case Login:
					this.mCallback.onLoginFailedCallBack();
					break;
				case SupplementPurchase:
					this.supplementPurchase();
					break;
				case Purchase:
					mParamdata = (Item) item.mParamdata;
					GameItem gitem = new GameItem();
					gitem.index = mParamdata.sProductIndex;
					this.mCallback.onPurchaseFailedCallBack(gitem);
			}
		}

		this.mActionQueue = new LinkedList<>();
	}

	/**
	 * An item whose state matches the one already running is not dispatched. States without a case
	 * here, such as SupplementPurchase, advance the queue at once.
	 */
	private void excuteAction(ActionItem item) {
		if (this.mAction != item.mState) {
			this.mAction = item.mState;
			switch (this.mAction) {
				case empty:
					break;
				case CheckLience:
					this.checkLienceAction();
					break;
				case CheckPermission:
					this.CheckPermission((Boolean) item.mParamdata);
					break;
				case Init:
					// The base InitSDK only logs and leaves Init running, so actions queued behind
					// it wait until excuteNextAction is called.
					this.InitSDK();
					break;
				case Login:
					this.loginAction((Const.LoginType) item.mParamdata);
					break;
				case Logout:
					this.logoutAction();
					break;
				case Purchase:
					this.purchaseAction((Item) item.mParamdata);
					break;
				case checkNameAuthen:
					this.nameAuthenticationAction();
					break;
				default:
					this.excuteNextAction();
			}

		}
	}

	protected void setScreentOrient(Const.ScreentOrient state) {
	}

	public boolean IsTencentChannel() {
		return false;
	}

	/**
	 * Handles messages on the Looper of the thread that created the wrapper; its three cases fetch
	 * parameters, show splash images and open the redeem dialog.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case Const.H_GET_PARAM_URL: //获取参数
					final String sku = (String) msg.obj;
					(new Thread(new Runnable() {
						public void run() {
							// The handler and callback are passed along so Utils can report back
							// when the fetch ends.
							Utils.getParamUrl(BaseWrapper.this.mActivity, BaseWrapper.this.mHandler, sku, BaseWrapper.this.mCallback);
						}
					})).start();
					break;
				case Const.H_SHOW_SPLASH: //闪屏
					final Activity activity = (Activity) msg.obj;
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					String filename = "e2wsdk_splash.png";
					// Index 0 loads e2wsdk_splash.png and index n loads e2wsdk_splashN.png. With
					// only splash.png and splash1.png present, both show and index 2 ends the
					// chain.
					final int imgindex = msg.arg1;
					if (imgindex > 0) {
						filename = "e2wsdk_splash" + imgindex + ".png";
					}

					InputStream isr = null;

					try {
						isr = activity.getResources().getAssets().open(filename);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isr != null) {
						final Bitmap bitmap = BitmapFactory.decodeStream(isr);
						try {
							isr.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
							activity.getWindow().getDecorView().post(new Runnable() {
							public void run() {
								final ImageView imageView = new ImageView(activity);
								imageView.setImageBitmap(bitmap);
								// Each image covers the content view for about 3 s. Its removal is
								// delayed 300 ms, but the next index is posted at once, so the
								// next image is added before the old one goes.
								activity.addContentView(imageView, params);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								(new Thread(new Runnable() {
									public void run() {
										try {
											Thread.sleep(3000L);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										activity.getWindow().getDecorView().postDelayed(new Runnable() {
											public void run() {
												((ViewGroup) imageView.getParent()).removeView(imageView);
											}
										}, 300L);
										activity.getWindow().getDecorView().post(new Runnable() {
											public void run() {
												Message msg = BaseWrapper.this.mHandler.obtainMessage();
												msg.what = Const.H_SHOW_SPLASH;
												msg.obj = activity;
												msg.arg1 = imgindex + 1;
												BaseWrapper.this.mHandler.sendMessage(msg);
											}
										});
									}
								})).start();
							}
						});
					} else {
						// A missing asset ends the splash chain and marks the splash as done.
						BaseWrapper.this.mIsSplash = true;
					}
					break;
				case Const.H_EXCHANGE: //兑换码
					final Const.ExchangeParam ep = (Const.ExchangeParam) msg.obj;
					BaseWrapper.this.mActivity.runOnUiThread(new Runnable() {
						public void run() {
							final EditText inputServer = new EditText(BaseWrapper.this.mActivity);
							// Limits the typed redeem code to 10 characters.
							LengthFilter lengthfilter = new LengthFilter(10);
							InputFilter[] filters = new InputFilter[]{lengthfilter};
							inputServer.setFilters(filters);
							AlertDialog.Builder builder = new AlertDialog.Builder(BaseWrapper.this.mActivity);
							builder.setTitle("请输入兑换码:").setView(inputServer).setNegativeButton("取消", new OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									(new Thread(new Runnable() {
										public void run() {
											// Both buttons run their work on new threads, so the
											// listener's exchange callbacks arrive off the UI
											// thread.
											ep.callback.onExchangeCancelCallBack();
										}
									})).start();
								}
							});
							builder.setPositiveButton("确定", new OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									(new Thread(new Runnable() {
										public void run() {
											BaseWrapper.this.RedeemCode(inputServer.getText().toString());
										}
									})).start();
								}
							});
							// Not cancelable, so the dialog closes only through one of its two
							// buttons and each close gets an outcome.
							builder.setCancelable(false);
							builder.show();
						}
					});
			}

		}
	};
}
