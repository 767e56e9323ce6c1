/*
 * Extends the async HTTP client so that each request carries headers set once in the constructor:
 * app key, channel id, tag, client version, and a debug flag when debugging is on. The GET and
 * map-based POST compute a gateway signature over the request text and store it as a sign header
 * before sending, and the map POST also turns the map into a JSON body. The RequestParams POST
 * only logs and sends. Since addHeader stores headers on the client, the last sign value stays on
 * later requests from the same instance.
 */
package com.ixraro.mgp.sdk.mbi.http;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.SignUtils;
import com.ixraro.mgp.sdk.mbi.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpClient extends AsyncHttpClient {
    /**
     * Milliseconds, so setTimeout gets ten seconds.
     */
    private static final int TIME_OUT = 10000;
    private Context mContext;
	private CYLog log = CYLog.getInstance();

    public MyHttpClient(Context context) {
        this.mContext = context;
        setTimeout(TIME_OUT);
        if (SDKConfig.DEBUG) {
            this.addHeader("debug", String.valueOf(SDKConfig.DEBUG));
        }
        String appKey = MetaDataValueUtils.getAppKey(mContext);
        String channelID = MetaDataValueUtils.getChannelID(mContext);
        Integer tag = 123456;
        addHeader("app_key", appKey);//appkey
        addHeader("channel_id", channelID);
        addHeader("tag", String.valueOf(tag));
        addHeader("clientVersion","1.0");
        log.d("params in header : appkey="+appKey+",channelID = " + channelID+",tag = " + tag);
    }

    private void addDefaultParams(RequestParams params) {
    }
    
    public void get(String url, RequestParams params,
			MyAsyncResponseHandler responseHandler) {
    	String sign = null;
    	// With an empty url no signature is made, but the request still goes to the superclass.
    	if (!StringUtils.isEmpty(url)) {
    		log.d("-----url = " + url);
    		log.d("-----params = " + params.toString());
			try {
				// The signature covers the params' toString text; if signing throws, the error is
				// logged and sign stays null, which is still passed to addHeader.
				sign = SignUtils.createGatewaySign(mContext, params.toString());
			} catch (Exception e) {
				log.e(e);
			}
			log.d("-----sign = " + sign);
			 addHeader("sign", sign);
		}
        super.get(url, params, responseHandler);
    }
    
    public void post(String url, Map params,
			MyAsyncResponseHandler responseHandler) {
    	StringEntity sBody = null;
	    String sign = null;
	    	if (!StringUtils.isEmpty(url)) {
	    		log.d("url = " + url);
	    		JSONObject object = new JSONObject();
	    		// Copies each map entry into a JSON object keyed by the key's toString; a
	    		// JSONException stops the copy and keeps the entries already added.
	    		if(!StringUtils.isEmpty(params.toString())){
	    			try {
		    			Iterator it = params.entrySet().iterator();
		    			while(it.hasNext()){
		    				Map.Entry entry = (Map.Entry)it.next();
		    				object.put(entry.getKey().toString(), entry.getValue());
		    			}
	    			}catch (JSONException e) {
	    				log.e(e);
	    			}
	    		}
				log.d("-----params = " + object.toString());
				try {
					// Signature and body both come from the same object.toString(), so the signed
					// text matches the sent text.
					sign = SignUtils.createGatewaySign(mContext, object.toString());
				} catch (Exception e) {
					log.e(e);
				}
				try {
					// If encoding fails, sBody stays null and the post is sent with no body.
					sBody = new StringEntity(object.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					log.e(e);
				}
				log.d("-----sign = " + sign);
				 addHeader("sign", sign);
			}
	        
	        super.post(mContext, url, sBody, "application/json;charset=UTF-8", responseHandler);
		}
    
    /**
     * Sends params as they are, with no signing or JSON conversion.
     */
    public void post(String url, RequestParams params, MyAsyncResponseHandler responseHandler) {
        log.d("-----url = " + url);
        log.d("-----params = " + params.toString());
        super.post(url, params, responseHandler);
    }
}
