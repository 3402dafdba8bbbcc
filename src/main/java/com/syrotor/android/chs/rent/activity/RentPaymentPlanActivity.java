/*
 * Shows the repayment plan for one rental order. getData takes the member and order ids either
 * from a JSON extra, saving them to shared preferences, or from those saved preferences, and then
 * starts a POST on a pooled thread. The callback stores the response in the shared field result
 * and sends handler message 0, so processData parses it on the main thread and initData fills the
 * views and works out the current period. That period index, dangqianqishu, is read again by
 * onClick, which passes that period's plan to the upload screen. onCreate also prepares an image
 * file and a crop size for the pick-and-crop steps, which use request codes 11 and 12 in
 * onActivityResult.
 */
package com.syrotor.android.chs.rent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.net.ServerSetting;
import com.syrotor.android.chs.rent.Bean.MemberBean;
import com.syrotor.android.chs.rent.Bean.RepayPlanBean;
import com.syrotor.android.chs.rent.utils.SharePreferencesUtil;
import com.syrotor.android.chs.rent.utils.ThreadManager;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the parsed plan in repayPlanBean between the network callback and later clicks;
 * repayPlanBean stays null until a response has been parsed with data.
 */
public class RentPaymentPlanActivity extends BaseActivity implements View.OnClickListener {

	
	@ViewInject(R.id.tv_repayment_rate) private TextView tv_repayment_rate;					//利率
	@ViewInject(R.id.tv_repayment_current_should_repay) private TextView tv_repayment_current_should_repay;	//当前应还
	@ViewInject(R.id.tv_repayment_jiekuan_qixian) private TextView tv_repayment_jiekuan_qixian;			//借款期限
	@ViewInject(R.id.tv_repayment_sum) private TextView tv_repayment_sum;									//期数
	@ViewInject(R.id.tv_repayment_index) private TextView tv_repayment_index;								//第几期
	@ViewInject(R.id.tv_repayment_no_payment) private TextView tv_repayment_no_payment;						//未还款金额
	@ViewInject(R.id.tv_repayment_statu) private TextView tv_repayment_statu;								//还款状态
	@ViewInject(R.id.tv_repayment_totalAmount) private TextView tv_repayment_totalAmount;					//租金总额
	@ViewInject(R.id.tv_repayment_date) private TextView tv_repayment_date;								//租赁日期
	@ViewInject(R.id.tv_repayment_name) private TextView tv_repayment_name;								//真实姓名
	@ViewInject(R.id.tv_repayment_idcard) private TextView tv_repayment_idcard;								//身份证号
	@ViewInject(R.id.tv_repayment_repay_date) private TextView tv_repayment_repay_date;							//还款日
	@ViewInject(R.id.tv_repayment_repay_plan) private TextView tv_repayment_repay_plan;						//还款记录
	@ViewInject(R.id.tv_repayment_online) private TextView tv_repayment_online;								//立即还款
	@ViewInject(R.id.rl_back) private RelativeLayout rl_back;								//返回键
	@ViewInject(R.id.tv_repay_fafangren) private TextView tv_repay_fafangren;								//发放人
	@ViewInject(R.id.ll_big_bg) private LinearLayout ll_big_bg;								
	private SimpleDateFormat sf;
	private String orderAmount;
	private String orderAmountTotal;
	private String memberId;
	private String orderId;
	private ProgressDialog progressDialog;
	private MemberBean memberBean;
	private RepayPlanBean repayPlanBean;
	/**
	 * Written by the HTTP success callback and read on the main thread by processData; on failure
	 * it keeps its earlier value, which is null on the first request.
	 */
	private String result;
	private String interestRateZkt;
	private String installment;
	private int heightPixels;
	private int widthPixels;
	private int cropSize;
	private File imgUrlFile;
	private ThreadManager.ThreadPoolProxy threadPoolProxy;
	private int intInstallment;
	/**
	 * One-based number of the current period; initData and onClick both index the plan list with
	 * dangqianqishu-1.
	 */
	int dangqianqishu = 1;
	/**
	 * Created as a field while the activity is constructed, so messages run on the main thread
	 * where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Message 0 is sent after both success and failure, so the dialog is dismissed
				// either way and processData's guard handles an empty result.
				processData(result);
				break;

			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_payment_plan);
		threadPoolProxy = ThreadManager.getInstance();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		// A 120 dp square in pixels: at density 2.0 this is 240, used as the crop output width and
		// height.
		cropSize = dp2px(120);
		// Deleting and then recreating the file gives the crop step an empty target each time the
		// screen opens.
		imgUrlFile = new File(Environment.getExternalStorageDirectory(), "zhifu.png");
		if (imgUrlFile.exists()) {
			imgUrlFile.delete();
		}
		try {
			imgUrlFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Must match the plan's repaymentDate strings, which initData parses into milliseconds to
		// find the current period.
		sf = new SimpleDateFormat("yyyy-MM-dd");
		// getData only starts the request; the response is handled through the handler after
		// onCreate returns, so the views injected by initView exist by the time initData runs.
		getData();
		initView();
	}

	private void processData(String result) {
		Gson gson = new Gson();
		repayPlanBean = gson.fromJson(result, RepayPlanBean.class);
		// Dismissed before the validity check so that a failed or empty response still closes the
		// dialog.
		if (progressDialog!=null) {
			progressDialog.dismiss();
			
		}
		// 请求失败时没有返回数据
		if (repayPlanBean == null || repayPlanBean.res == null || repayPlanBean.res.data == null) {
			// Cleared so that the plan-list button shows the no-plan toast instead of reading a
			// partial bean.
			repayPlanBean = null;
			return;
		}
		initData();
		
	}
	public void getRepaymentPlanFromNet() {
		final String URL = ServerSetting.local("http://203.0.113.10:9090/rent-service/api/service/queryOrderInfoDetail.json");
		// The request is sent from a pool thread and its callbacks only set result and post to the
		// handler; all view work waits for the main thread.
		threadPoolProxy.excute(new Runnable() {
			
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("memberId", memberId);
				params.addBodyParameter("orderId", orderId);
				httpUtils.send(HttpRequest.HttpMethod.POST, URL,params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> respose) {
						result = respose.result;
						// result is assigned before the message is sent, so processData reads the
						// new response.
						handler.sendEmptyMessage(0);
					}
					@Override
					public void onFailure(HttpException exception, String error) {
						handler.sendEmptyMessage(0);
					}
				});
			}
		});
	}
	private void initData() {
		RepayPlanBean.Data myData = repayPlanBean.res.data;
		// A local that hides the field of the same name; only the two period texts use it.
		String installment = myData.installment;
		if (!TextUtils.isEmpty(installment)) {
			tv_repayment_sum.setText(installment);
			tv_repayment_jiekuan_qixian.setText(installment+"个月（期）");
		}
		interestRateZkt = myData.interestRateZkt;
		if (!TextUtils.isEmpty(interestRateZkt)) {
			tv_repayment_rate.setText(interestRateZkt);
			double rate = Double.parseDouble(interestRateZkt);
			
			// Period-related views (current amount, unpaid total, period index, status and the pay
			// button) are filled only when a rate is present and the plan list is not empty.
			if (myData.memberRepaymentPlans.size()!=0) {
			tv_repayment_current_should_repay.setText("¥"+myData.memberRepaymentPlans.get(0).planRepaymentAmount);
			// Sums the amounts of every plan with status "0". For example, three plans of 100.00
			// with statuses 1, 0, 0 give 200.00.
			double weihuan = 0.00;
			List<RepayPlanBean.MemberRepaymentPlans> memberRepaymentPlans = myData.memberRepaymentPlans;
			long[] datearray = new long[memberRepaymentPlans.size()];
			for (int i = 0; i < memberRepaymentPlans.size(); i++) {
				String planStatus = memberRepaymentPlans.get(i).planStatus;	//0是未还款
				if (TextUtils.equals("0", planStatus)) {
					String planRepaymentAmount = memberRepaymentPlans.get(i).planRepaymentAmount;
					double amount = Double.parseDouble(planRepaymentAmount);
					weihuan+=amount;
				}
				try {
					String repaymentDate = memberRepaymentPlans.get(i).repaymentDate;
					// Each plan's date becomes milliseconds at the same index; a ParseException
					// leaves 0 in that slot.
					Date date = sf.parse(repaymentDate);
					datearray[i] = date.getTime();
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Set on every pass, so after the loop the text shows the full unpaid sum with two
				// decimals.
				tv_repayment_no_payment.setText("¥"+String.format(Locale.US, "%.2f", weihuan));	
			}
			
			
			// Reset to 1 before the search, which also covers a current time between the first and
			// second dates, where no branch matches.
			dangqianqishu = 1;
			Date date = new Date();
			long currentTimeMillis = date.getTime();
			// 根据当前时间落在哪两个还款日之间来确定当前期数
			for (int i = 0; i < datearray.length; i++) {
				long cha = currentTimeMillis -datearray[i] ;
				if (i==0) {
					if (cha<=0) {
						tv_repayment_index.setText("1");
						dangqianqishu = 1;
					}
				}else if(i==datearray.length-1){
					if (cha>0) {
						tv_repayment_index.setText(""+datearray.length);
						dangqianqishu = datearray.length;
					}
				}else{
					long next = datearray[i+1] ;
					long nextCha = currentTimeMillis -next ;
					if (cha>0 && nextCha<=0) {
						tv_repayment_index.setText(""+ (i+1));
						dangqianqishu = i+1;
					}
				}
			}
			// The current period's status decides whether the pay button is enabled and which
			// background it gets.
			String planStatus = myData.memberRepaymentPlans.get(dangqianqishu-1).planStatus;
			if (TextUtils.equals("0", planStatus)) {
				tv_repayment_statu.setText("未还款");
				tv_repayment_online.setClickable(true);
				tv_repayment_online.setEnabled(true);
				tv_repayment_online.setBackgroundColor(Color.argb(244,  84, 195, 241));
			}else{
				tv_repayment_statu.setText("已还款");
				tv_repayment_online.setEnabled(false);
				tv_repayment_online.setClickable(false);
				tv_repayment_online.setBackgroundColor(Color.argb(218, 218, 218, 218));
			}
			}
		}
		
		 orderAmount = myData.orderAmount;
		if (!TextUtils.isEmpty(orderAmount)) {
			tv_repayment_totalAmount.setText("¥"+orderAmount);
		}
		String beginDate = myData.beginDate;
		String endDate = myData.endDate;
		if (!TextUtils.isEmpty(endDate) &&!TextUtils.isEmpty(beginDate)) {
			tv_repayment_date.setText(beginDate+"/"+endDate);
		}
		String name = myData.member.name;
		if (!TextUtils.isEmpty(name)) {
			tv_repayment_name.setText(name);
		}
		String idCard = myData.member.idCard;
		if (!TextUtils.isEmpty(idCard)) {
			// Only the first four characters are kept, followed by a fixed mask of eleven
			// asterisks.
			idCard = idCard.substring(0, 4);
			tv_repayment_idcard.setText(idCard+"***********");
		}
		String repaymentDate = myData.repaymentDate;
		if (!TextUtils.isEmpty(repaymentDate)) {
			tv_repayment_repay_date.setText("每月"+repaymentDate+"日");
		}
		// The channel name fills the issuer field.
		String channelName = repayPlanBean.res.data.channel.channelName;
		if (!TextUtils.isEmpty(channelName)) {
			tv_repay_fafangren.setText(channelName);
		}
	}
	private void initView() {
		// Fills the annotated view fields, so it must come before any listener is attached.
		ViewUtils.inject(this);
		rl_back.setOnClickListener(this);
		tv_repayment_repay_plan.setOnClickListener(this);
		tv_repayment_online.setOnClickListener(this);
		// The pay button starts disabled and is enabled only when initData finds the current
		// period unpaid.
		tv_repayment_online.setEnabled(false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
			break;
			case R.id.tv_repayment_repay_plan:
				// Each popup row is the plan's date, a run of spaces, then the planned amount, in
				// plan order.
				List<RepayPlanBean.MemberRepaymentPlans> memberRepaymentPlans = repayPlanBean == null ? null : repayPlanBean.res.data.memberRepaymentPlans;
				if (memberRepaymentPlans == null || memberRepaymentPlans.size()==0) {
					ToastUtil.getInstance(this).showToast("无还款计划");
					return;
				}
				String[] items = new String[memberRepaymentPlans.size()];
				for (int i = 0; i < memberRepaymentPlans.size(); i++) {
					RepayPlanBean.MemberRepaymentPlans memberRepaymentPlan = memberRepaymentPlans.get(i);
					items[i] = memberRepaymentPlan.repaymentDate+"         "+memberRepaymentPlan.planRepaymentAmount;
				}
				showPopWindow(this, ll_big_bg, items);
			break;
			case R.id.tv_repayment_online:
				// Passes the current period's plan (chosen by dangqianqishu) with the order and
				// member ids to the upload screen, then finishes so Back does not return here.
				RepayPlanBean.Data myData = repayPlanBean.res.data;
				Intent intent = new Intent(this, RenterUploadpingzhengActivity.class);
				RepayPlanBean.MemberRepaymentPlans currentPlan = myData.memberRepaymentPlans.get(dangqianqishu-1);
				intent.putExtra("id", currentPlan.id);
				intent.putExtra("memberId", myData.member.id);
				intent.putExtra("orderId", myData.id);
				intent.putExtra("periodNum", currentPlan.periodNum);
				intent.putExtra("planRepaymentAmount", currentPlan.planRepaymentAmount);
				intent.putExtra("realRepaymentAmount", currentPlan.realRepaymentAmount);
				intent.putExtra("idCard", myData.member.idCard);
				startActivity(intent);
				finish();
			break;
			
			default:
			break;
		}
	}
	private void shouDialog() {
		ToastUtil.getInstance(this).showToast("上传照片");
		// Opens an image picker with request code 11; onActivityResult sends the chosen Uri on to
		// startPhotoZoom.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 11 is the picked image, which is then cropped; code 12 is the crop result, which
		// has been written into imgUrlFile.
		if (resultCode == RESULT_OK) {
			if (requestCode ==11 ) {
				if (data!=null) {
					Uri result = data.getData();
					startPhotoZoom(result);
				}
			}else if(requestCode ==12){
				if (data!=null) {
					Uri result = data.getData();
					sentPicToNext();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void sentPicToNext() {
		// Reads the cropped image that the crop step wrote through EXTRA_OUTPUT.
		Bitmap bitmap = BitmapFactory.decodeFile(imgUrlFile.getAbsolutePath());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
	}
	private void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop of cropSize by cropSize pixels, written into imgUrlFile, and returns
		// with request code 12.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", cropSize);
		intent.putExtra("outputY", cropSize);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgUrlFile));
		startActivityForResult(intent, 12);
	}
	public void getData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("更新数据中...");
		// The extra is the member response as JSON; only its first order is used.
		String memberBeanJson = getIntent().getStringExtra("memberBean");
		Gson gson = new Gson();
		if(!TextUtils.isEmpty(memberBeanJson)){
		  memberBean = gson.fromJson(memberBeanJson , MemberBean.class);
		  MemberBean.OrderInfo info = memberBean.res.data.orderInfos.get(0);//直接取出第一个
		  orderId = info.orderId;
		  memberId = memberBean.res.data.memberId;
		  // Saved so a later launch without the extra can reuse the same member and order ids.
		  SharePreferencesUtil.make(this).setStringData("orderId", orderId);
		  SharePreferencesUtil.make(this).setStringData("memberId", memberId);
		}else {
			// Falls back to the saved ids, or empty strings if none were ever saved.
			orderId = SharePreferencesUtil.make(this).getStringData("orderId", "");
			memberId = SharePreferencesUtil.make(this).getStringData("memberId", "");
		}
		getRepaymentPlanFromNet();
	}
	public void showPopWindow(Context context, View view,String[] strings){
		ListView listView ;
		View rootView = View.inflate(this, R.layout.rent_popup_item, null);
		 listView = (ListView) rootView.findViewById(R.id.lv_rent_listview);
		 listView.setAdapter(new ArrayAdapter<String>(context, R.layout.rent_listview_item_textview, strings));
		 final PopupWindow popupWindow = new PopupWindow(this);
		 popupWindow.setOutsideTouchable(true); //设置外部可以点击
		 popupWindow.setFocusable(true);
		 // A background drawable is set along with outside-touchable and focusable, so that a
		 // touch outside the popup can close it.
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 popupWindow.setContentView(rootView);
		 // Sized from the screen pixels read in onCreate: on 1080 by 1920 the popup is 720 by 480,
		 // centred on the given view.
		 popupWindow.setWidth(widthPixels*2/3);
		 popupWindow.setHeight(heightPixels/4);
		 popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing any row only closes the popup.
				popupWindow.dismiss();
			}
		});
	}
	public int dp2px(int dpValue){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// The cast drops the fraction: 120 dp at density 1.5 gives 180, and 3 dp at density 1.33
		// gives 3.99, which becomes 3.
		return (int) (dpValue * density);
	}
}
