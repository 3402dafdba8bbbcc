/*
 * Lets the user prove the account's phone number with an SMS code before moving on to a screen for
 * setting a new password. The constructor builds timerRunnable, a one-second countdown on the
 * get-code button, and handler, which receives SMS SDK results that initSDK's event handler
 * forwards with the event in arg1, the result in arg2 and the data in obj. A get-code click checks
 * the number and asks the SDK to send a code, and a reported send starts the countdown at 60. A
 * next click checks the number and a four-character code and submits them; a reported success
 * opens SetNewPassword and finishes this screen.
 */
package com.syrotor.android.chs.innjiaproject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.service.HSGlobal;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ForgetPassword extends BaseActivity
  implements View.OnClickListener
{
  private RelativeLayout return_top;
  private RelativeLayout TestGetCode_relative;
  private RelativeLayout next_relative;
  private TextView forgetCode_text;
  private EditText phone_number;
  private EditText phone_amend;
  /**
   * Seconds left on the countdown; set to 60 when the SDK reports that the code was sent.
   */
  private int restTime = 0;
  private Handler timerHandler = new Handler();
  private int timerInterval = 1000;
  private int verificationDifference = 1;
  private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
  private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
  private int login_flae = 0;

  public ForgetPassword()
  {
    // Countdown shown on the "get code" button while a code request is pending
    this.timerRunnable = new Runnable() {
      public void run() {
        forgetCode_text.setText(String.valueOf(restTime));
        TestGetCode_relative.setBackgroundColor(getResources().getColor(R.color.font3));
        // Clickability is cleared on the first tick, while restTime is still 60.
        if (restTime == 60) {
          TestGetCode_relative.setClickable(false);
        }
        restTime -= 1;
        // After the decrement, 58 means the second tick, about one second after the start (60 to
        // 59, then 59 to 58), when the progress dialog is hidden.
        if (restTime == 58) {
          hideSimpleProgress();
        }
        // Reschedules itself every timerInterval ms while time remains, so a start at 60 shows 60
        // down to 1. At zero the button is re-enabled and gets its label and colour back.
        if (restTime > 0) {
          timerHandler.postDelayed(this, timerInterval);
        }
        else {
          TestGetCode_relative.setClickable(true);
          forgetCode_text.setText("获取验证码");
          TestGetCode_relative.setBackgroundColor(getResources().getColor(R.color.font1));
          verificationDifference = 1;
        }
      }
    };

    // Receives SMS SDK results on the main thread
    this.handler = new Handler()
    {
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        // A completed result acts on the event. A checked code moves on to the new-password screen,
        // and a sent code restarts the countdown at 60.
        if (result == SMSSDK.RESULT_COMPLETE)
        {
          if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
          {
            CheckExisttelephone();
          }
          else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
          {
            restTime = 60;
            timerHandler.postDelayed(timerRunnable, 0L);
            hideSimpleProgress();
            showSimpleSuccessDialog(HSMessages.SEND_VCODE_SUCCESS);
          }
        }
        else
        {
          // A code that was not sent lets the button ask again.
          if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            TestGetCode_relative.setClickable(true);
          }
          try
          {
            // Failure data is cast to a Throwable whose message is parsed as JSON. A positive
            // status with a non-empty detail shows that detail as a toast and returns; a cast or
            // parse failure shows the network error dialog; otherwise only the progress is hidden.
            Throwable throwable = (Throwable)data;
            throwable.printStackTrace();
            JSONObject object = new JSONObject(throwable.getMessage());
            String des = object.optString("detail");
            int status = object.optInt("status");
            if ((status > 0) && (!TextUtils.isEmpty(des))) {
              Toast.makeText(ForgetPassword.this, des, Toast.LENGTH_SHORT).show();
              hideSimpleProgress();
              return;
            }
          } catch (Exception e) {
            showSimpleWarnDialog(HSMessages.NETWORK_ERROR);
          }
          hideSimpleProgress(); }
      }
    };
  }
  public String phString;
  private Runnable timerRunnable;
  Handler handler;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forget_password);
    inits();
    initSDK();
  }

  private void inits()
  {
    this.forgetCode_text = (TextView)findViewById(R.id.forgetCode_text);
    this.return_top = (RelativeLayout)findViewById(R.id.return_top);
    this.phone_number = (EditText)findViewById(R.id.phone_number);
    this.phone_amend = (EditText)findViewById(R.id.phone_amend);
    this.TestGetCode_relative = (RelativeLayout)findViewById(R.id.TestGetCode_relative);
    this.next_relative = (RelativeLayout)findViewById(R.id.next_relative);
    this.return_top.setOnClickListener(this);
    this.phone_number.setOnClickListener(this);
    this.phone_amend.setOnClickListener(this);
    this.TestGetCode_relative.setOnClickListener(this);
    this.next_relative.setOnClickListener(this);
  }

  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.return_top:
      finish();
      break;
    case R.id.TestGetCode_relative:
      // Sending needs a non-empty number that matches the pattern and equals the logged-in user's
      // stored number; that last check uses the untrimmed text.
      if (this.phone_number.getText().toString().trim().length() == 0) {
        showSimpleWarnDialog(HSMessages.EMPTY_PHONE_NUMBER);
      }
      else if (!this.phone_number.getText().toString().trim().matches("^(0|86|17951)?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$"))
        showSimpleWarnDialog(HSMessages.ERROR_PHONENO);
      else if (!this.phone_number.getText().toString().equals(HSGlobal.getInstance().getTelephone())) {
        showSimpleWarnDialog(HSMessages.EMPTY_PHONE_ORIGINAL);
      }
      else {
        // The button is disabled before the request so a second tap cannot send another code; the
        // handler re-enables it if sending fails.
        this.TestGetCode_relative.setClickable(false);
        showSimpleProgress();
        sendRegVCode();
      }break;
    case R.id.next_relative:
      if (this.phone_number.getText().toString().trim().length() == 0) {
        showSimpleWarnDialog(HSMessages.EMPTY_PHONE_NUMBER);
      }
      else if (!this.phone_number.getText().toString().trim().matches("^(0|86|17951)?(13[0-9]|14[5-9]|15[012356789]|16[2567]|17[0-8]|18[0-9]|19[012356789])[0-9]{8}$"))
        showSimpleWarnDialog(HSMessages.ERROR_PHONENO);
      else if (!this.phone_number.getText().toString().equals(HSGlobal.getInstance().getTelephone())) {
        showSimpleWarnDialog(HSMessages.EMPTY_PHONE_ORIGINAL);
      }
      else if (((EditText)findViewById(R.id.phone_amend)).getText().toString().trim().length() == 0) {
        showSimpleWarnDialog("验证码不能为空");
      }
      else if ((((EditText)findViewById(R.id.phone_amend)).getText().toString().trim().length() < 4) || (((EditText)findViewById(R.id.phone_amend)).getText().toString().trim().length() > 4)) {
        showSimpleWarnDialog(HSMessages.VCNOTMACTH);
      }
      else {
        showSimpleProgress();
        // The code is checked against the number in the field, which must be the account's own, as
        // the number a code is sent to must be.
        SMSSDK.submitVerificationCode("86", this.phone_number.getText().toString().trim(), ((EditText)findViewById(R.id.phone_amend)).getText().toString().trim());
      }break;
    }
  }

  private void initSDK()
  {
    // Must run before any send or submit. The event handler forwards every SDK callback as a
    // Message to handler, which was created in the constructor, so the views are updated from that
    // handler rather than from the SDK callback.
    SMSSDK.initSDK(this, APPKEY, APPSECRET);
    EventHandler eventHandler = new EventHandler()
    {
      public void afterEvent(int event, int result, Object data) {
        Message msg = new Message();
        msg.arg1 = event;
        msg.arg2 = result;
        msg.obj = data;
        handler.sendMessage(msg);
      }
    };
    SMSSDK.registerEventHandler(eventHandler);
  }

  protected void onDestroy() {
    super.onDestroy();
    // Removes every registered event handler so no late SDK event reaches this finished activity.
    SMSSDK.unregisterAllEventHandler();
  }

  private void sendRegVCode()
  {
    SMSSDK.getVerificationCode("86", this.phone_number.getText().toString().trim());
    // Holds the number the code was sent to.
    this.phString = this.phone_number.getText().toString().trim();
  }

  public void CheckExisttelephone()
  {
    // Only navigates: it hides progress, opens SetNewPassword with password_int 2 and finishes, so
    // back does not return to the code screen.
    hideSimpleProgress();
    Intent intent = new Intent(this, SetNewPassword.class);
    intent.putExtra("password_int", 2);
    startActivity(intent);
    finish();
  }

  public void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("ForgetPassword");
    MobclickAgent.onResume(this);
  }

  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd("ForgetPassword");
    MobclickAgent.onPause(this);
  }
}
