/*
 * Android service that shows an update dialog when it is started with a non-empty download URL
 * extra. startServiceByUpdate first stores the context and builds the dialog in static fields,
 * then starts the service, so onStartCommand can show that dialog. The static result forwarders
 * pass activity and permission callbacks to the same dialog and do nothing while it is still null.
 */
package com.elteza.sdk.inner.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.elteza.sdk.inner.ui.login.NewUpdateDialog;

public class SuperService extends Service{

	public static final String DOWNLOAD_APK_URL = "downLoadApkUrl";
	private String downLoadApkUrl;
	private ProgressDialog pd;
	static NewUpdateDialog newUpdateDialog;
	private static Context mContext;
	/**
	 * Sends no URL extra, so onStartCommand shows nothing for this start.
	 */
	public static void startService(Context context) {
		Intent intent = new Intent(context,SuperService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}
	public static void startServiceByUpdate(Context context,String updateUrl)
	{
		mContext = context;
		newUpdateDialog = new NewUpdateDialog(mContext);
		Intent intent = new Intent(context, SuperService.class);
		intent.putExtra(DOWNLOAD_APK_URL, updateUrl);
		context.startService(intent);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY lets the system restart the service with a null intent, and this check
		// skips that case.
		if(intent != null){

			downLoadApkUrl = intent.getStringExtra(DOWNLOAD_APK_URL);
			if(!TextUtils.isEmpty(downLoadApkUrl))
			{
				newUpdateDialog.show();
			}
		}
		return Service.START_STICKY;	
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(newUpdateDialog!=null)
		{
			newUpdateDialog.onActivityResult(requestCode,resultCode,data);
		}
	}
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(newUpdateDialog!=null){
			newUpdateDialog.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

}
