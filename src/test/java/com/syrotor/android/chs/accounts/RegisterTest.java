package com.syrotor.android.chs.accounts;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.startServer;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static com.syrotor.android.chs.accounts.Accounts.click;
import static com.syrotor.android.chs.accounts.Accounts.login;
import static com.syrotor.android.chs.accounts.Accounts.newPhone;
import static com.syrotor.android.chs.accounts.Accounts.serve;
import static com.syrotor.android.chs.accounts.Accounts.smsCode;
import static com.syrotor.android.chs.accounts.Accounts.start;
import static com.syrotor.android.chs.accounts.Accounts.started;
import static com.syrotor.android.chs.accounts.Accounts.startedName;
import static com.syrotor.android.chs.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.login.ForgetPasswordActivity;
import com.syrotor.android.chs.login.HS_TabActivity;
import com.syrotor.android.chs.login.LoginActivity;
import com.syrotor.android.chs.login.RegisterActivity;
import com.syrotor.android.chs.login.Set_new_passwordActivity;
import com.syrotor.android.chs.login.SplashActivity;
import com.syrotor.android.chs.login.UserClauseActivity;
import com.syrotor.android.chs.login.securitity_codeActivity;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		startServer();
		new Delete().from(UserDBModel.class).execute();
	}

	@After
	public void tearDown() {
		SMSSDK.unregisterAllEventHandler();
		new Delete().from(UserDBModel.class).execute();
	}

	/** Fills in the register screen and sends it. */
	private RegisterActivity register(String phone) {
		RegisterActivity register = start(RegisterActivity.class, null);
		type(register, R.id.edt1, "新用户");
		type(register, R.id.edt2, phone);
		type(register, R.id.edt3, "abc123");
		type(register, R.id.edt4, "abc123");
		click(register, R.id.btn_next);
		return register;
	}

	@Test
	public void registersANewAccountAndLogsIn() {
		String phone = newPhone();
		// The intent the register screen started becomes the code screen's intent, so the values
		// register put into it reach securitity_codeActivity.
		securitity_codeActivity code = start(securitity_codeActivity.class, started(register(phone)));
		type(code, R.id.edt_code, smsCode(phone));
		click(code, R.id.btn_next);
		assertEquals(HS_TabActivity.class.getName(), startedName(code));
		assertEquals(phone, HSGlobal.getInstance().getTelephone());
		// the saved user holds the (empty) pay password that the wallet reads after a restart
		HSGlobal.getInstance().setPayPaswd(null);
		assertEquals(HS_TabActivity.class.getName(), startedName(start(SplashActivity.class, null)));
		assertEquals("", HSGlobal.getInstance().getPayPaswd());
		assertEquals(HS_TabActivity.class.getName(), startedName(login(phone, "abc123")));
	}

	@Test
	public void wrongSmsCodeRegistersNothing() {
		String phone = newPhone();
		securitity_codeActivity code = start(securitity_codeActivity.class, started(register(phone)));
		// Real code plus one, kept to four digits: 0420 becomes 0421 and 9999 wraps to 0000, so it
		// always differs.
		String wrong = String.format("%04d", (Integer.parseInt(smsCode(phone)) + 1) % 10000);
		type(code, R.id.edt_code, wrong);
		click(code, R.id.btn_next);
		waitFor(() -> "验证码错误".equals(dialogMessage()));
		assertNull(shadowOf(code).getNextStartedActivity());
		// After the refusal, the next button must still be usable for another try.
		assertTrue(code.findViewById(R.id.btn_next).isEnabled());
	}

	@Test
	public void phoneNumberAlreadyTaken() {
		// 13800138000 is an account the stub server already has; LoginTest logs in with it.
		RegisterActivity register = register("13800138000");
		waitFor(() -> HSMessages.EXIST_PHONENO.equals(dialogMessage()));
		// A taken number must stop the flow before the code screen starts.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void resetsAForgottenPasswordAndLogsInWithIt() {
		String phone = newPhone();
		// Registered directly with old123, so only the reset flow is under test; the final login
		// with new456 proves the server replaced the password.
		serve("/SyroTorServer/Register", "PhoneNo", phone, "Passwd", "old123");
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.txt_forgetPassword);
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, started(login));
		type(forget, R.id.edt_phone, phone);
		click(forget, R.id.btn_get_code);
		type(forget, R.id.edt_code, smsCode(phone));
		click(forget, R.id.btn_next);
		Set_new_passwordActivity reset = start(Set_new_passwordActivity.class, started(forget));
		type(reset, R.id.edt1, "new456");
		type(reset, R.id.edt2, "new456");
		click(reset, R.id.btn_next);
		assertEquals(HS_TabActivity.class.getName(), startedName(reset));
		assertEquals(phone, HSGlobal.getInstance().getTelephone());
		// As in the sign-up test, null here proves the launcher's empty pay password comes from
		// the user the reset saved.
		HSGlobal.getInstance().setPayPaswd(null);
		assertEquals(HS_TabActivity.class.getName(), startedName(start(SplashActivity.class, null)));
		assertEquals("", HSGlobal.getInstance().getPayPaswd());
		assertEquals(HS_TabActivity.class.getName(), startedName(login(phone, "new456")));
	}

	@Test
	public void readsTheAgreementFromTheLauncher() {
		SplashActivity splash = start(SplashActivity.class, null);
		// The register tap is made only after the launcher's company request has set HSGlobal's
		// flag.
		waitFor(() -> HSGlobal.getInstance().isCompanyMessage());
		click(splash, R.id.btn_register);
		Intent intent = started(splash);
		// The launcher passes type 1; with that intent, pressing back on the register screen
		// starts the launcher again, as checked at the end.
		assertEquals(1, intent.getIntExtra("type", 0));
		RegisterActivity register = start(RegisterActivity.class, intent);
		click(register, R.id.txt2);
		UserClauseActivity clause = start(UserClauseActivity.class, started(register));
		assertTrue(((TextView) clause.findViewById(R.id.txt_clause)).getText().toString().startsWith("用户协议"));
		// The agreement screen is only inspected; back is pressed on the register screen that
		// opened it.
		register.onBackPressed();
		assertEquals(SplashActivity.class.getName(), startedName(register));
	}
}
