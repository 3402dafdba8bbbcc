/*
 * Reads the instalment identifiers and amounts from the launching Intent and lets the user pick
 * one voucher image. On submit it runs two POSTs through post, with the uploading flag marking the
 * first. The first reply supplies the file path that pay sends with the second request. A reply
 * without code "0" or a network failure stops the chain through failed.
 */
package com.syrotor.android.chs.rent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.rent.Bean.UpLoadBean;
import com.syrotor.android.chs.rent.utils.PhotoFileUtil;
import com.syrotor.android.chs.rent.utils.UrlConstantUtil;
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
 * 还一期租金：上传还款凭证（uploadFileSave），再把该期记为已还（updateMemberRepaymentPlan），
 * 然后回到还款计划
 */
public class RenterUploadpingzhengActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rl_back) private RelativeLayout rl_back;
	@ViewInject(R.id.tv_pingzheng_period) private TextView tv_pingzheng_period;
	@ViewInject(R.id.tv_pingzheng_amount) private TextView tv_pingzheng_amount;
	@ViewInject(R.id.tv_pingzheng_real) private TextView tv_pingzheng_real;
	@ViewInject(R.id.iv_pingzheng) private ImageView iv_pingzheng;
	@ViewInject(R.id.tv_pingzheng_submit) private TextView tv_pingzheng_submit;

	private String id;
	private String memberId;
	private String orderId;
	private String periodNum;
	private String planRepaymentAmount;
	private String realRepaymentAmount;
	private String idCard;
	private File pingzheng;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renter_upload_pingzheng);
		Intent intent = getIntent();
		// All values arrive as Intent extras and are passed on unchanged in the requests. A
		// missing extra is null.
		id = intent.getStringExtra("id");
		memberId = intent.getStringExtra("memberId");
		orderId = intent.getStringExtra("orderId");
		periodNum = intent.getStringExtra("periodNum");
		planRepaymentAmount = intent.getStringExtra("planRepaymentAmount");
		realRepaymentAmount = intent.getStringExtra("realRepaymentAmount");
		idCard = intent.getStringExtra("idCard");
		initView();
	}

	private void initView() {
		ViewUtils.inject(this);
		tv_pingzheng_period.setText("第" + periodNum + "期");
		tv_pingzheng_amount.setText("¥" + planRepaymentAmount);
		// With an empty real amount the text view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(realRepaymentAmount)) {
			tv_pingzheng_real.setText("¥" + realRepaymentAmount);
		}
		rl_back.setOnClickListener(this);
		iv_pingzheng.setOnClickListener(this);
		tv_pingzheng_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// Back opens the plan screen before finishing, rather than only finishing.
			showPlan();
			break;
		case R.id.iv_pingzheng:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			// 11 is matched again in onActivityResult to tell this pick from other results.
			startActivityForResult(intent, 11);
			break;
		case R.id.tv_pingzheng_submit:
			if (pingzheng == null) {
				ToastUtil.getInstance(this).showToast("请上传还款凭证");
				return;
			}
			// Created before upload because every callback path ends by dismissing it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("提交中...");
			progressDialog.show();
			upload();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// A fixed file name, so picking again overwrites the earlier copy in the cache
				// directory.
				pingzheng = PhotoFileUtil.copy(this, data.getData(), "rent_pingzheng.jpg");
				iv_pingzheng.setImageBitmap(BitmapFactory.decodeFile(pingzheng.getPath()));
			} catch (IOException e) {
				ToastUtil.getInstance(this).showToast("读取照片失败");
			}
		}
	}

	/** 上传凭证照片 */
	private void upload() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberId", memberId);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("idCard", idCard);
		// Uses the same upload endpoint as the application photos, told apart by fileType.
		params.addBodyParameter("fileType", "repaymentVoucher");
		params.addBodyParameter("file", pingzheng);
		post(UrlConstantUtil.URL_APPLY_UPLOADFILE, params, true);
	}

	/** 把该期记为已还，凭证为上传后的地址 */
	private void pay(String fileAccessPath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("memberId", memberId);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("periodNum", periodNum);
		// The amount recorded as paid is the planned amount, not the realRepaymentAmount extra.
		params.addBodyParameter("realRepaymentAmount", planRepaymentAmount);
		params.addBodyParameter("repaymentVoucher", fileAccessPath);
		post(UrlConstantUtil.URL_PAYMENT_ZHIFU, params, false);
	}

	private void post(String url, RequestParams params, final boolean uploading) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UpLoadBean bean = new Gson().fromJson(responseInfo.result, UpLoadBean.class);
				// Any reply other than code "0" ends the chain, and bean.res.msg is shown when
				// available.
				if (bean == null || !TextUtils.equals(bean.code, "0")) {
					failed(bean == null || bean.res == null ? "提交失败" : bean.res.msg);
				} else if (uploading) {
					// The upload reply's data must hold fileAccessPath, which becomes the voucher
					// sent by pay.
					pay(bean.res.data.fileAccessPath);
				} else {
					progressDialog.dismiss();
					ToastUtil.getInstance(RenterUploadpingzhengActivity.this).showToast("还款成功");
					showPlan();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failed("联网失败，请检查网络");
			}
		});
	}

	private void failed(String msg) {
		// Not null-checked, since onClick always creates it before any request starts.
		progressDialog.dismiss();
		ToastUtil.getInstance(this).showToast(msg);
	}

	/** 回到还款计划（它从缓存读取订单） */
	private void showPlan() {
		// Opens the plan screen anew and finishes this one, so going back from there does not
		// return here.
		startActivity(new Intent(this, RentPaymentPlanActivity.class));
		finish();
	}
}
