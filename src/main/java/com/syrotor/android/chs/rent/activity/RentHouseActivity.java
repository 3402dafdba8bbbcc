/*
 * Collects the rent step of a multi-screen form: monthly rent, address, number of instalments and
 * payment day. Field values are restored on creation from a SharedPreferences file named after the
 * user's telephone number. They are written back when the user leaves through the back button or
 * moves on to RentWorkActivity. Instalments and payment day are picked from fixed label arrays
 * through BaseDialog, which is given the target TextView to fill. The nested listener can instead
 * fill the payment-day field with a picked date formatted as yyyy-MM-dd.
 */
package com.syrotor.android.chs.rent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.rent.utils.BaseDialog;
import com.syrotor.android.chs.service.HSGlobal;
import com.syrotor.android.chs.wheeltime.TimePickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RentHouseActivity extends BaseActivity implements OnClickListener{


	/**回退标志**/
	public static int back = -1;
	/** 返回 */
	@ViewInject(R.id.rent_house_forward) private TextView rent_house_forward;
	/** 下一步 */
	@ViewInject(R.id.rent_house_next) private TextView rent_house_next;
	@ViewInject(R.id.rent_house_qishu)  private TextView rent_house_qishu;
	@ViewInject(R.id.rent_house_jiaozudate) private TextView rent_house_jiaozudate;
	@ViewInject(R.id.rent_house_monthzujin) private EditText rent_house_monthzujin;
	@ViewInject(R.id.rent_house_dizhi) private EditText rent_house_dizhi;


	private String phoneNo;
	/**
	 * Whatever label is picked is shown and later saved as this exact text, so the stored value is
	 * the label, not a number.
	 */
	private String[] qishus = {"贷2期(共3期)","贷5期(共6期)","贷11期(共12期)"};
	private String rent_house_riqi;
	/**
	 * Thirty-one day labels for the payment day, written into the field as text just like the
	 * instalment labels.
	 */
	String[] jiaozudates = {"1日", "2日", "3日", "4日", "5日","6日", "7日", "8日", "9日", "10日",
			"11日","12日","13日","14日","15日","16日","17日","18日","19日","20日","21日","22日",
			"23日","24日","25日","26日","27日","28日","29日","30日","31日"};

	@SuppressLint("ShowToast") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renter_house);
		// 获取用户手机号
		phoneNo = HSGlobal.getInstance().getTelephone();
		initView();
		// Runs after initView so the injected views exist when the saved text is put into them.
		GetSharePreferences();

	}

	/**
	 * 获取分享数据
	 */
	private void GetSharePreferences() {
		SharedPreferences sp = getSharedPreferences(phoneNo, Context.MODE_APPEND);
		// Missing keys fall back to an empty string, so a first visit shows blank fields.
		rent_house_monthzujin.setText(sp.getString("rent_house_monthzujin", ""));
		rent_house_dizhi.setText(sp.getString("rent_house_dizhi", ""));
		rent_house_qishu.setText(sp.getString("rent_house_qishu", ""));
		rent_house_jiaozudate.setText(sp.getString("rent_house_jiaozudate", ""));
	}

	/**
	 * 存储分享数据
	 */
	private void SetSharePreferences() {
		SharedPreferences sp = getSharedPreferences(phoneNo,Context.MODE_APPEND);
		Editor editor = sp.edit();
		editor.putString("rent_house_monthzujin", rent_house_monthzujin.getText().toString().trim());
		editor.putString("rent_house_dizhi", rent_house_dizhi.getText().toString().trim());
		editor.putString("rent_house_qishu", rent_house_qishu.getText().toString().trim());
		editor.putString("rent_house_jiaozudate", rent_house_jiaozudate.getText().toString().trim());
		// commit writes synchronously, so the values are on disk before finish or the next screen
		// starts.
		editor.commit();
	}

	private void initView() {
		//注入控件
		ViewUtils.inject(this);
		// 绑定监听事件
		rent_house_forward.setOnClickListener(this);
		rent_house_next.setOnClickListener(this);
		rent_house_qishu.setOnClickListener(this);
		rent_house_jiaozudate.setOnClickListener(this);
	}

	/*
	 * 重写back事件
	 */
	@Override
	public void onBackPressed() {
		// Only calls the default, so the system back key closes the screen without saving, unlike
		// the on-screen back button.
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.rent_house_forward:
			SetSharePreferences();
			finish();
			break;
		// 下一步
		case R.id.rent_house_next:
			// Only the instalment field is required; rent and address may be left blank and are
			// still saved.
			if(rent_house_qishu.getText().toString().trim().equals("")){
				Toast.makeText(RentHouseActivity.this, "租期不能为空", Toast.LENGTH_SHORT).show();
			}else{
				SetSharePreferences();
				Intent intent = new Intent(this,RentWorkActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rent_house_qishu:
			BaseDialog.showDialog(this, "请选择您的交租期数", qishus, rent_house_qishu);
			break;
		case R.id.rent_house_jiaozudate:
			back=1;
		  	       // Toggles the soft keyboard with HIDE_NOT_ALWAYS before the dialog opens, so a
		  	       // keyboard left up by the rent or address field does not cover it.
		  	       InputMethodManager ims = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			  	        // 切换软键盘
			  	        ims.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			BaseDialog.showDialog(this, "请选择交租日期", jiaozudates, rent_house_jiaozudate);
		default:
			break;
		}
	}

	/** 所选日期的文字（yyyy-MM-dd） */
	public static String getTime(Date date) {
		// Month and day are zero-padded, so month 3 and day 5 become "-03-05" after the year.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 时间选择回调，将所选日期写入交租日期 */
	static class RentHouseTimeSelectListener implements TimePickerView.OnTimeSelectListener {
	    /**
	     * Keeps the activity so the callback can write into its private date field and the
	     * payment-day view.
	     */
	    final RentHouseActivity activity;

	    RentHouseTimeSelectListener(RentHouseActivity activity){
	        super();
	        this.activity = activity;
	    }

	    @Override
	    public void onTimeSelect(Date date)
	    {
	        activity.rent_house_riqi= RentHouseActivity.getTime(date);
	        activity.rent_house_jiaozudate.setText(activity.rent_house_riqi);
	    }
	}

}
