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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.innjiaproject.AgainPassword;
import com.syrotor.android.chs.innjiaproject.ForgetPassword;
import com.syrotor.android.chs.innjiaproject.ModificationPassword;
import com.syrotor.android.chs.innjiaproject.SetNewPassword;
import com.syrotor.android.chs.login.HS_TabActivity;
import com.syrotor.android.chs.login.SplashActivity;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class PayPasswordTest {
	/**
	 * Word for each digit, indexed by its value, used to build keypad view id names; the entries
	 * must match the layout's ids exactly as spelled here.
	 */
	private static final String[] KEYS = {"zero", "one", "two", "three", "four", "five", "sex", "seven", "eight", "nine"};
	private String phone;

	/** A new account, logged in by HSGlobal, with the given pay password. */
	@Before
	public void setUp() throws Exception {
		startServer();
		phone = newPhone();
		HSGlobal global = HSGlobal.getInstance();
		// The stub server's reply gives the new account's CustomerId, which becomes the user id
		// for every screen and server call in the test.
		global.setUserID(serve("/SyroTorServer/Register", "PhoneNo", phone, "Passwd", "abc123").getInt("CustomerId"));
		global.setTelephone(phone);
		// With the login flag set and an empty pay password, each test starts as a logged-in user
		// whose server-side pay password is also empty, as aSecondEntryThatDiffersIsRefused
		// asserts.
		global.setLogin_flae(1);
		global.setPayPaswd("");
	}

	@After
	public void tearDown() {
		// Removes every SMSSDK event handler, so none registered during one test still receives
		// events in the next.
		SMSSDK.unregisterAllEventHandler();
		new Delete().from(UserDBModel.class).execute();
	}

	/** Opens the SMS screen, gets the code for the account's phone and sends it (or a wrong one). */
	private <T extends Activity> T sms(Class<T> screen, int why, boolean rightCode) {
		T activity = start(screen, new Intent().putExtra("password_int", why));
		type(activity, R.id.phone_number, phone);
		click(activity, R.id.TestGetCode_relative);
		String code = smsCode(phone);
		// The wrong code is the real one plus one, kept to four digits: 0420 becomes 0421 and 9999
		// wraps to 0000, so it can never equal the real code.
		type(activity, R.id.phone_amend, rightCode ? code : String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		click(activity, R.id.next_relative);
		return activity;
	}

	private static void keys(Activity activity, String digits, String suffix) {
		for (char digit : digits.toCharArray()) {
			// digit - '0' turns the character into its index: '7' picks "seven", so with suffix
			// "2" the name is pay_keyboard_seven2.
			String name = "pay_keyboard_" + KEYS[digit - '0'] + suffix;
			// The id is looked up by name at run time; getIdentifier returns 0 for a name the
			// resources lack.
			click(activity, activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
		}
	}

	/** Types the new password on SetNewPassword, then the second entry on AgainPassword. */
	private static void enter(Intent setNewPassword, String first, String second) {
		// The first screen's keypad ids have no suffix; the second screen's all end in "2".
		SetNewPassword set = start(SetNewPassword.class, setNewPassword);
		keys(set, first, "");
		// AgainPassword is built from the intent SetNewPassword itself started, so whatever
		// SetNewPassword put into it reaches the second screen.
		keys(start(AgainPassword.class, started(set)), second, "2");
	}

	private String serverPayPassword() throws Exception {
		return serve("/SyroTorServer/CheckLogin", "PhoneNo", phone, "Passwd", "abc123").getString("PayPaswd");
	}

	@Test
	public void setsAPayPasswordThatLaterLoginsGiveBack() {
		assertEquals(HS_TabActivity.class.getName(), startedName(login(phone, "abc123")));
		// Mode 3 leads to the set-password message waited for here. The change test uses mode 1,
		// and ForgetPassword passes mode 2 on.
		enter(started(sms(ModificationPassword.class, 3, true)), "135790", "135790");
		waitFor(() -> "设置密码成功".equals(dialogMessage()));
		// the saved user holds it for the next start, and a later login gives it back too
		HSGlobal.getInstance().setPayPaswd("");
		assertEquals(HS_TabActivity.class.getName(), startedName(start(SplashActivity.class, null)));
		assertEquals("135790", HSGlobal.getInstance().getPayPaswd());
		HSGlobal.getInstance().setPayPaswd("");
		assertEquals(HS_TabActivity.class.getName(), startedName(login(phone, "abc123")));
		assertEquals("135790", HSGlobal.getInstance().getPayPaswd());
	}

	@Test
	public void changesThePayPassword() throws Exception {
		// Gives the account an existing pay password of 111111 first, so the flow below replaces
		// one rather than setting the first.
		serve("/SyroTorServer/accountUpdate", "userID", "" + HSGlobal.getInstance().getUserID(), "userdata", "{\"PayPaswd\":\"111111\"}");
		enter(started(sms(ModificationPassword.class, 1, true)), "246802", "246802");
		waitFor(() -> "修改成功".equals(dialogMessage()));
		assertEquals("246802", serverPayPassword());
	}

	@Test
	public void resetsAForgottenPayPassword() throws Exception {
		Intent intent = started(sms(ForgetPassword.class, 0, true));
		// Although ForgetPassword was opened with mode 0, the intent it starts carries mode 2.
		assertEquals(2, intent.getIntExtra("password_int", 0));
		enter(intent, "975310", "975310");
		waitFor(() -> "找回密码成功".equals(dialogMessage()));
		assertEquals("975310", serverPayPassword());
	}

	@Test
	public void aSecondEntryThatDiffersIsRefused() throws Exception {
		// Starts directly at SetNewPassword without the SMS step, with mode 3 as in the set flow.
		enter(new Intent().putExtra("password_int", 3), "123456", "654321");
		// Read at once, with no wait: the mismatch is refused locally when the sixth digit is
		// typed.
		assertEquals(HSMessages.INCONSTANT_PASSWORD, dialogMessage());
		// The server still holds the empty pay password that setUp gave the account.
		assertEquals("", serverPayPassword());
	}

	@Test
	public void aWrongSmsCodeGoesNoFurther() {
		ModificationPassword activity = sms(ModificationPassword.class, 1, false);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code must not start any further screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aDeletedDigitIsTheLastOneTyped() throws Exception {
		SetNewPassword set = start(SetNewPassword.class, new Intent().putExtra("password_int", 3));
		keys(set, "123456", "");
		AgainPassword again = start(AgainPassword.class, started(set));
		// Types 1, 2, 1, deletes once and then types 3456. Only if delete drops the last digit
		// typed does the entry become 123456 and match the first.
		keys(again, "121", "2");
		click(again, R.id.pay_keyboard_del2);
		keys(again, "3456", "2");
		waitFor(() -> "设置密码成功".equals(dialogMessage()));
		assertEquals("123456", serverPayPassword());
	}

	@Test
	public void aRefusedSaveKeepsTheOldPayPassword() {
		// The stub server answers user id -1 with an error message, so the save is refused.
		HSGlobal.getInstance().setUserID(-1);
		enter(new Intent().putExtra("password_int", 3), "135790", "135790");
		waitFor(() -> "用户不存在".equals(dialogMessage()));
		// A refused save must leave HSGlobal's pay password at the empty value setUp gave it.
		assertEquals("", HSGlobal.getInstance().getPayPaswd());
	}

	@Test
	public void theGetCodeButtonCountsDownOnceTheCodeIsSent() {
		ForgetPassword forget = start(ForgetPassword.class, new Intent());
		type(forget, R.id.phone_number, phone);
		click(forget, R.id.TestGetCode_relative);
		// One idle runs the work the click posted; the button must be unclickable even before the
		// server confirms the send.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(forget.findViewById(R.id.TestGetCode_relative).isClickable());
		waitFor(() -> HSMessages.SEND_VCODE_SUCCESS.equals(dialogMessage()));
		// One simulated second after the send-success dialog, the counter text must read 59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59", ((TextView) forget.findViewById(R.id.forgetCode_text)).getText().toString());
	}
}
