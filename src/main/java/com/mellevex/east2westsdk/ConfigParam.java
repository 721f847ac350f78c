/*
 * Holds project settings parsed from the "Project" object of the "parameter" asset in one
 * process-wide instance. The first getInstance call, from an Activity or the Application, builds
 * the instance; later calls return it and ignore their argument. If the asset can't be read, or
 * parsing stops partway, fields set so far stay and the rest keep their defaults: null, "" for
 * TalkingdataAppkey and false for IsMustLogin.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParam {
    private static ConfigParam sInstance = null;

    public String SKU;
    public String NAME;
    public String ScreenOrient;
    //兑换参数
    public String E2WExchangeUrl;
    public String E2WExchangeAppid;
    public String E2WExchangeToken;
    //补单参数
    public String E2WNetParamUrl;
    public String E2WSupplementUrl;
    public String E2WSupplementPirvateKey;
    //talkingdata的appkey
    public String TalkingdataAppkey = "";

    //是否强制登陆
    public boolean IsMustLogin = false;


    protected ConfigParam(Activity mContext)
    {
        // A null result means the asset could not be read; the early return leaves every field at
        // its default.
        String content = Utils.getAssers(mContext,"parameter");
        if (content == null)
        {
            Logger.LOGE("Please check the file [parameter]", true);
            return;
        }

        setExternalParam(content);
    }

    protected ConfigParam(Application mContext)
    {
        String content = Utils.getAssers(mContext,"parameter");
        if (content == null)
        {
            Logger.LOGE("Please check the file [parameter]", true);
            return;
        }

        setExternalParam(content);
    }

    /**
     * The argument is used only on the first call, when the instance is created.
     */
    public static ConfigParam getInstance(Activity mContext)
    {
        if (sInstance == null)
        {
            sInstance = new ConfigParam(mContext);
        }

        return sInstance;
    }

    public static ConfigParam getInstance(Application c)
    {
        if (sInstance == null)
        {
            sInstance = new ConfigParam(c);
        }

        return sInstance;
    }

    protected void setExternalParam(String content)
    {
        JSONTokener tokener = new JSONTokener(content);
        try {
            JSONObject result = (JSONObject) tokener.nextValue();
            JSONObject project = result.getJSONObject("Project");
            // getString throws for a missing key and skips every later line, so a missing
            // ScreenOrient also leaves all the exchange, net-param and supplement fields null.
            SKU = project.getString("SKU");
            NAME = project.getString("Name");
            ScreenOrient = project.getString("ScreenOrient");

            E2WExchangeUrl = project.getString("ExchangeUrl");
            E2WExchangeAppid = project.getString("ExchangeAppid");
            E2WExchangeToken = project.getString("ExchangeToken");


            E2WNetParamUrl = project.getString("NetParamUrl");
            E2WSupplementUrl = project.getString("SupplementUrl");
            E2WSupplementPirvateKey = project.getString("SupplementPirvateKey");

            // These two keys are optional; has() keeps their absence from throwing.
            if (project.has("TalkingdataAppkey")) {
                TalkingdataAppkey = project.getString("TalkingdataAppkey");
            }

            if (project.has("MustLogin")) {
                // Only the exact string "TRUE" turns this on; a JSON boolean true reads back as
                // "true" and gives false.
                IsMustLogin = project.getString("MustLogin").equals("TRUE");
            }
        } catch (JSONException e) {
            // the parameter file holds tokens and keys, so its content is not logged
            Logger.LOGE("app param error[" + e.toString() + "]", true);
            e.printStackTrace();
        }
    }
}
