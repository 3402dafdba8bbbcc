/*
 * Collects three photos, then runs a chain of POST requests through one callback. post sends each
 * step with its step number; a reply with code "0" calls next, which starts the following step,
 * and any other outcome calls failed. The member and order IDs from the first reply are kept in
 * fields and used by every later step. So the photo uploads and the final submission run only
 * after saveOrder succeeds. The applicant data come from a SharedPreferences file named after the
 * user's phone number.
 */
package com.syrotor.android.chs.rent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.rent.Bean.SubmitBean;
import com.syrotor.android.chs.rent.utils.PhotoFileUtil;
import com.syrotor.android.chs.rent.utils.UrlConstantUtil;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;

/**
 * 申请的最后一步：上传照片，再把前几步保存的资料提交为租金支付申请。
 * 依次调用 saveOrderInfo（生成订单）、uploadFileSave（每张照片一次）、creditProcess（提交审核）。
 */
public class RentPhoneWallActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rent_photo_forward) private TextView rent_photo_forward;
	@ViewInject(R.id.rent_photo_submit) private TextView rent_photo_submit;
	@ViewInject(R.id.rent_photo_front) private ImageView rent_photo_front;
	@ViewInject(R.id.rent_photo_back) private ImageView rent_photo_back;
	@ViewInject(R.id.rent_photo_contract) private ImageView rent_photo_contract;

	/** 照片的上传类型与名称 */
	private String[] photoTypes = {"positiveIdCard", "backIdCard", "rentalContract"};
	/**
	 * photoTypes, photoNames, photoViews and photos are parallel arrays indexed by photo slot, and
	 * the same index serves as the activity request code.
	 */
	private String[] photoNames = {"身份证正面照", "身份证反面照", "租房合同照"};
	private ImageView[] photoViews;
	/**
	 * A slot stays null until a photo is picked for it, and submitting is refused while any slot
	 * is null.
	 */
	private File[] photos = new File[photoTypes.length];

	/** 申请资料：接口参数名与前几步保存时所用的键 */
	private static final String[][] FIELDS = {
			{"name", "rent_name"}, {"idCard", "rent_shenfenzheng"}, {"inviteCode", "rent_yaoqingma"},
			{"education", "rent_jiaoyuchengdu"}, {"marriage", "rent_hunyin"}, {"address", "rent_addresses"},
			{"monthlyRent", "rent_house_monthzujin"}, {"rentalAddress", "rent_house_dizhi"},
			{"periodNum", "rent_house_qishu"}, {"deliveryDate", "rent_house_jiaozudate"},
			{"workUnit", "rent_work_danwei"}, {"unitIndustry", "rent_danweihangye"},
			{"companyTelephone", "rent_work_tell"}, {"companyAddress", "rent_work_comAdd"},
			{"workTitle", "rent_work_job"}, {"unitProperty", "rent_work_danweixingzhi"},
			{"afterTaxIncome", "rent_work_shouru"}, {"contactName1", "rent_link_name"},
			{"contactRelationship1", "rent_link_guanxi"}, {"contactMobile1", "rent_link_phone"},
			{"mobileNumber", "rent_social_phone"}, {"mobileCode", "rent_social_fuwuma"}, {"qq", "rent_social_qq"}};

	private String phoneNo;
	private String memberId;
	private String orderId;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renter_phonewall);
		// The phone number names the preferences file holding the applicant data and is also sent
		// as mobile.
		phoneNo = HSGlobal.getInstance().getTelephone();
		initView();
	}

	private void initView() {
		ViewUtils.inject(this);
		// Built after injection, because the injected fields are null before ViewUtils.inject
		// runs.
		photoViews = new ImageView[] {rent_photo_front, rent_photo_back, rent_photo_contract};
		for (ImageView photoView : photoViews) {
			photoView.setOnClickListener(this);
		}
		rent_photo_forward.setOnClickListener(this);
		rent_photo_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rent_photo_forward:
			finish();
			break;
		case R.id.rent_photo_submit:
			// Slots are checked in order, so the toast names only the first missing photo.
			for (int i = 0; i < photos.length; i++) {
				if (photos[i] == null) {
					ToastUtil.getInstance(this).showToast("请上传" + photoNames[i]);
					return;
				}
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("提交申请中...");
			progressDialog.show();
			saveOrder();
			break;
		default:
			for (int i = 0; i < photoViews.length; i++) {
				// The slot index doubles as request code, so onActivityResult knows which slot the
				// picked image fills.
				if (v == photoViews[i]) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, i);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, an empty result or a request code outside the slots leaves every slot
		// unchanged.
		if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode >= photos.length) {
			return;
		}
		try {
			// Each slot copies to its own fixed file name in the cache directory, so picking again
			// for a slot overwrites the earlier copy.
			photos[requestCode] = PhotoFileUtil.copy(this, data.getData(), "rent_" + photoTypes[requestCode] + ".jpg");
			photoViews[requestCode].setImageBitmap(BitmapFactory.decodeFile(photos[requestCode].getPath()));
		} catch (IOException e) {
			ToastUtil.getInstance(this).showToast("读取照片失败");
		}
	}

	/** 第一步：用保存的资料生成订单 */
	private void saveOrder() {
		SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);
		RequestParams params = new RequestParams();
		// memberId may be empty on a first application. The order reply supplies it, and next
		// stores it in the same file.
		params.addBodyParameter("memberId", sp.getString("memberId", ""));
		params.addBodyParameter("mobile", phoneNo);
		for (String[] field : FIELDS) {
			// Each FIELDS pair maps a request parameter name to its preference key. A missing key
			// is sent as an empty string.
			params.addBodyParameter(field[0], sp.getString(field[1], ""));
		}
		post(UrlConstantUtil.URL_SAVE_ORDER, params, 0);
	}

	/** 上传第 index 张照片 */
	private void upload(int index) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", memberId);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("fileType", photoTypes[index]);
		params.addBodyParameter("file", photos[index]);
		// Uploading slot index reports as step index + 1, so after slot 0 succeeds next receives 1
		// and uploads slot 1.
		post(UrlConstantUtil.URL_APPLY_UPLOADFILE, params, index + 1);
	}

	/** 最后一步：提交审核 */
	private void credit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", memberId);
		params.addBodyParameter("orderId", orderId);
		post(UrlConstantUtil.URL_APPLY_CREDIT, params, photos.length + 1);
	}

	/**
	 * 发出一步的请求；step 0 是生成订单，1 到 photos.length 是上传照片，photos.length + 1 是提交审核
	 */
	private void post(String url, RequestParams params, final int step) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SubmitBean bean = new Gson().fromJson(responseInfo.result, SubmitBean.class);
				// Any reply without code "0" stops the chain. The server message is shown when res
				// is present, otherwise a generic failure text.
				if (bean == null || !TextUtils.equals(bean.code, "0")) {
					failed(bean == null || bean.res == null ? "提交失败" : bean.res.msg);
				} else {
					next(step, bean);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failed("联网失败，请检查网络");
			}
		});
	}

	private void next(int step, SubmitBean bean) {
		// Only the order step's reply carries the IDs. They stay in fields for the uploads and the
		// credit step.
		if (step == 0) {
			memberId = bean.res.data.memberId;
			orderId = bean.res.data.orderId;
			SharedPreferences.Editor editor = getSharedPreferences(phoneNo, Context.MODE_APPEND).edit();
			editor.putString("memberId", memberId);
			editor.commit();
		}
		// Trace with three photos: step 0 uploads slot 0, steps 1 and 2 upload slots 1 and 2, step
		// 3 submits credit, and step 4 finishes.
		if (step < photos.length) {
			upload(step);
		} else if (step == photos.length) {
			credit();
		} else {
			// The chain only starts from the submit click, which creates the dialog first.
			progressDialog.dismiss();
			ToastUtil.getInstance(this).showToast("申请已提交，请等待审核");
			Intent intent = new Intent(this, RentCheckResultAccessActivity.class);
			intent.putExtra("result", "0");
			startActivity(intent);
			finish();
		}
	}

	private void failed(String msg) {
		// Guarded because progressDialog is null until the first submit.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		ToastUtil.getInstance(this).showToast(msg);
	}
}
