/*
 * Checks a server for a newer package and sends tracking reports. notifyUpdateSDK first resends a
 * failure report if the store says the last one was not delivered, then posts signed device and
 * channel data. The asynchronous reply either marks an .apk update and, on the main thread, shows
 * a browser-download tip or starts SuperService, or it clears the flag and loads announcements on
 * a new thread. The outcome is written to static ControlCenter fields (shoudUpdate, updataurl,
 * logoHeight). Activity and permission results are passed on to SuperService's static dialog.
 */
package com.elteza.sdk.inner.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.net.HttpUtility;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.utils.CommonFunctionUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateService extends HttpUtility {

	/**
	 * Forwards to SuperService, which ignores the call until startServiceByUpdate has created the
	 * dialog.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SuperService.onActivityResult(requestCode,resultCode,data);
	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SuperService.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	
	
	//联网请求升级
	public void notifyUpdateSDK() {

		//联网失败 统计
		if (!ControlCenter.getInstance().myxSpStore.getUpdateFailReport())
		{
			// Resends the result-0 report while the store flag is false; reportUpdataResult sets
			// it true on any HTTP response and false on a network failure.
			reportUpdataResult(0);
		}

		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String gAppKey = baseInfo.gAppKey;
		String gAppId = baseInfo.gAppId;
		String gChannnel = baseInfo.gChannnel;
		String UUID = baseInfo.UUID;
		int gameversion = ControlCenter.gameversion;
        JSONObject param = new JSONObject();
        try {
        	InitInfo init = InitInfo.getInstance();
        	String decryptChannel = init.getChannel_ID();
        	String unDecryptChannel = init.getLogicChannel();
        	String androidVersion = init.getAndroidVersion();
        	String manufacturer = init.getManufacturer();
        	String phoneModel = init.getModel();
        	String oldChannel = init.getU8OldChannel();
        	// org.json removes a key whose value is null, so an empty string keeps decryptChannel
        	// present in the sent and signed data.
        	if(decryptChannel == null){
        		decryptChannel = "";
        	}
			param.put("decryptChannel", decryptChannel);
			param.put("unDecryptChannel", unDecryptChannel);
			param.put("androidVersion", androidVersion);
			param.put("manufacturer", manufacturer);
			param.put("phoneModel", phoneModel);
			param.put("oldChannel", oldChannel);

			param.put("gameversion", gameversion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Kept in a separate try so that channel and udid are still added if a getter above throws
		// partway.
		try {
			param.put("channel", gChannnel);
			param.put("udid",UUID);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The signature covers the same param object that is later sent as data, so every field
        // must be put before this call.
        String sign = CommonFunctionUtils.getSignString("sdk.info.versionUpdate",  gAppId,gAppKey, param);
        try {
        	OkHttpClient client=new OkHttpClient();

            FormBody formBody = new FormBody.Builder()
                    .add("service", "sdk.info.versionUpdate")
                    .add("appid", gAppId)
                    .add("data", param.toString())
                    .add("sign", sign)
                    .build();
            Request request = new Request.Builder()
                    .url("https://sdk-server.example/index.php")
                    .post(formBody)
                    .build();
            // Asynchronous: the callbacks run on an OkHttp worker thread, which is why UI work
            // below goes through runOnMainThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
					// A network failure only logs; shoudUpdate keeps whatever value it had.
					Log.d("onFailure", "onFailure: "+e.getMessage());
                }
                
                @Override
                public void onResponse(Call call, Response response) {
                	InitInfo init = InitInfo.getInstance();
                	HttpResultData result = new HttpResultData();
                	try {
						// Reads the whole body; an IOException here is caught below and clears
						// shoudUpdate.
						com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.body().string());
						result.state = json.getJSONObject("state");
						result.data = json.getJSONObject("data");
						
						// A missing state or code makes this throw NullPointerException, which the
						// catch below handles by clearing shoudUpdate.
						if (result.state.getInteger("code") == 1) {
							// An empty or absent logoHeight falls back to 5.0; a value such as
							// "12.5" becomes 12.5f, and a non-number throws NumberFormatException.
							if (TextUtils.isEmpty(result.data.getString("logoHeight"))) {
								ControlCenter.logoHeight = 5.0f;
							} else {
								ControlCenter.logoHeight = Float.parseFloat(result.data.getString("logoHeight"));
							}

                        	String url = result.data.getString("url");
                        	String content = result.data.getString("content");
                        	init.setUpdate_url(url);
                        	init.setUpdate_content(content);

                        	// Only a non-empty URL ending in .apk counts as an update: one ending
                        	// in game.apk takes this branch, while one ending in .html takes the
                        	// else branch.
                        	if (!TextUtils.isEmpty(url)&&url.endsWith(".apk")){
                        		ControlCenter.updataurl = url;
                        		ControlCenter.shoudUpdate = true;
                        		ControlCenter.getInstance().runOnMainThread(new Runnable() {
                        			@Override
                        			public void run() {
                        				// If the store records an earlier browser-download click,
                        				// the manual-install tip is shown instead of the update
                        				// dialog.
                        				if (ControlCenter.getInstance().myxSpStore.getHasClickBrdownload()) {
                        					String myxMsg = "如果您已经使用浏览器下载了包,您可以去浏览器下载管理或者文件管理器中手动安装";
											String btnC = "现在就去";
											String btnN = "不了";
                        					showHasClickBrdownloadTip(ControlCenter.getInstance().mContext,"温馨提示",myxMsg,btnC,btnN,"about:blank");
										}else {
											SuperService.startServiceByUpdate(ControlCenter.getInstance().getmContext(),url);
										}

                        			}
                        		});
                        	}else{
                        		ControlCenter.shoudUpdate = false;
								// Runs off the callback thread; resetting the browser-download
								// flag makes a later update show the update dialog again instead
								// of the tip.
								new Thread(new Runnable() {
									@Override
									public void run() {
										//读取公告
										ControlCenter.getInstance().mGGService.notifyGGSDK();
										ControlCenter.getInstance().myxSpStore.setHasClickBrdownload(false);
									}
								}).start();
                    			
                        	}
                        	
                        } else {
                        	// Any code other than 1 means no update, and unlike the else branch
                        	// above, no announcements are fetched.
                        	ControlCenter.shoudUpdate = false;
                        }
                	} catch (ClassCastException | NumberFormatException | NullPointerException | com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
						ControlCenter.shoudUpdate = false;
					} catch (IOException e) {
						e.printStackTrace();
						ControlCenter.shoudUpdate = false;
					}
                }
            });
        } catch (Exception e) {
        	// Catches failures while building or enqueuing the request, before any reply arrives.
        	ControlCenter.shoudUpdate = false;
			e.printStackTrace();
		}

    }

	/**
	 * Sends result as forced_updating in a tracking GET, together with the app id, device model,
	 * Android release, stored game version and UUID.
	 */
	public void reportUpdataResult(final int result) {

		String url = "http://log-project.cn-hangzhou.log.aliyuncs.com/logstores/log-store/track?APIVersion=0.6.0&forced_updating="
				+ result + "&gameId="
				+ ControlCenter.getInstance().getBaseInfo().gAppId +"&model="+Build.MODEL+"&androidVersion="+ Build.VERSION.RELEASE + "&gameversion="+ ControlCenter.getInstance().myxSpStore.getUpdateFailGameVersion() + "&UUID=" + ControlCenter.getInstance().getBaseInfo().UUID;

		// A new client with a 5-second connect timeout, so an unreachable log endpoint gives up
		// quickly.
		OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
				.connectTimeout(5 , TimeUnit.SECONDS);
		OkHttpClient httpClient = httpBuilder.build();
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		httpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("UpdateService", "reportUpdataResult onFailure");
				// Only result 0 updates the store: false here makes the next notifyUpdateSDK
				// resend it.
				if (result == 0) {
					ControlCenter.getInstance().myxSpStore.setUpdateFailReport(false);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.e("UpdateService", "reportUpdataResult onResponse");
				// Closing releases the connection; the body is not needed.
				response.close();
				if (result== 0) {
					ControlCenter.getInstance().myxSpStore.setUpdateFailReport(true);
				}
			}
		});
	}

	/**
	 * Builds the dialog with null listeners and attaches click handlers after show(), since
	 * getButton returns the buttons only once the dialog is shown; a listener set this way
	 * replaces the default one, so the positive button does not dismiss the dialog.
	 */
	public void showHasClickBrdownloadTip(final Activity context, String title, String message, String positiveText, String neutralText, final String downUrl) {
		final AlertDialog aler = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setPositiveButton(positiveText, null).setNeutralButton(neutralText, null).create();
		aler.setTitle(title);
		aler.setMessage(message);
		// Back presses and outside touches cannot close it, so the two buttons are the only way
		// out, and only the neutral one dismisses it.
		aler.setCancelable(false);
		aler.show();
		Button button = aler.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//当为向浏览器跳转时跳转
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
				context.startActivity(intent);
			}
		});
		Button neutralbutton = aler.getButton(DialogInterface.BUTTON_NEUTRAL);
		neutralbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the updataurl that notifyUpdateSDK stored before this dialog was shown.
				SuperService.startServiceByUpdate(ControlCenter.getInstance().getmContext(),ControlCenter.updataurl);
				aler.dismiss();
			}
		});
	}

}
