/*
 * Common base for the app's activities. onCreate builds a RequestManager and a RestAdapter pointed
 * at SERVER, and onDestroy cancels the manager's requests and hides the progress dialog. Also
 * provides simple dialogs, a lazily built progress dialog, and device and version info used as
 * request parameters.
 */
package com.syrotor.android.chs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.syrotor.android.chs.net.RequestManager;

import retrofit.RestAdapter;

/**
 * 所有界面的基类：请求管理、提示框、设备信息
 */
public class BaseActivity extends FragmentActivity {

	/** 服务器地址 */
	public static final String SERVER = "http://api.example";

	/**
	 * Created in onCreate and cancelled in onDestroy, so requests made through it do not outlive
	 * the activity.
	 */
	protected RequestManager requestManager = null;

	protected RestAdapter restAdapter = null;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestManager = new RequestManager(this);
		restAdapter = new RestAdapter.Builder().setEndpoint(SERVER).build();
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before super.onDestroy, so its window is not left
		// attached to a destroyed activity.
		hideSimpleProgress();
		if (requestManager != null) {
			requestManager.cancelRequest();
		}
		super.onDestroy();
	}

	public RequestManager getRequestManager() {
		return requestManager;
	}

	public void showSimpleWarnDialog(String message) {
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
		}
	}

	public void showSimpleSuccessDialog(String message) {
		// Shows the same plain dialog as a warning.
		showSimpleWarnDialog(message);
	}

	public void showSimpleProgress() {
		// Created once per activity and reused. It cannot be cancelled by the user, so
		// hideSimpleProgress is the only way to close it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载中...");
			progressDialog.setCancelable(false);
		}
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideSimpleProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 设备ID，取不到时用ANDROID_ID */
	protected String getDeviceToken() {
		String id = null;
		try {
			// getDeviceId can throw when the phone permission is missing, and the manager may be
			// absent, so failures fall through to the null check.
			id = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// no permission or no telephony
		}
		if (id == null) {
			id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null: it returns an empty string when neither source gives an id.
		return id == null ? "" : id;
	}

	protected String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, an empty version is returned and is still sent as
			// appVersion.
			return "";
		}
	}
}
