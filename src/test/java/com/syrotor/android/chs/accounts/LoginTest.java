/*
 * Drives the login screen and the launcher against the stub server, with the saved-user table
 * emptied before and after each test. A right password must start the tab screen and fill HSGlobal
 * with user 1 and the phone. A later launcher start must restore that same user from the database.
 * A wrong password must show the server's exact dialog text and leave the register and login
 * buttons usable. An empty password must be refused with HSMessages.PASSWORD.
 */
package com.syrotor.android.chs.accounts;

import static com.syrotor.android.chs.TestSupport.dialogMessage;
import static com.syrotor.android.chs.TestSupport.startServer;
import static com.syrotor.android.chs.TestSupport.waitFor;
import static com.syrotor.android.chs.accounts.Accounts.login;
import static com.syrotor.android.chs.accounts.Accounts.start;
import static com.syrotor.android.chs.accounts.Accounts.startedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Delete;
import com.syrotor.android.chs.AppTestRunner;
import com.syrotor.android.chs.HSMessages;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.login.HS_TabActivity;
import com.syrotor.android.chs.login.LoginActivity;
import com.syrotor.android.chs.login.SplashActivity;
import com.syrotor.android.chs.model.db.UserDBModel;
import com.syrotor.android.chs.service.HSGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		startServer();
		// Emptying the table means the launcher can only find a user that this test's own login
		// saved.
		new Delete().from(UserDBModel.class).execute();
	}

	@After
	public void tearDown() {
		new Delete().from(UserDBModel.class).execute();
	}

	@Test
	public void logsInAndTheLauncherFindsTheSavedUser() {
		LoginActivity login = login("13800138000", "123456");
		assertEquals(HS_TabActivity.class.getName(), startedName(login));
		assertEquals(1, HSGlobal.getInstance().getUserID());
		assertEquals("13800138000", HSGlobal.getInstance().getTelephone());

		// Blanking HSGlobal first means the values checked after the launcher starts can only have
		// come from the saved user, not from the login still held in memory.
		HSGlobal.getInstance().setUserID(0);
		HSGlobal.getInstance().setTelephone(null);
		HSGlobal.getInstance().setBackGroundPic(null);
		HSGlobal.getInstance().setIsCompanyMessage(false);
		SplashActivity splash = start(SplashActivity.class, null);
		assertEquals(HS_TabActivity.class.getName(), startedName(splash));
		// The launcher hands over to the tab screen and finishes itself.
		assertTrue(splash.isFinishing());
		assertEquals(1, HSGlobal.getInstance().getUserID());
		assertEquals("13800138000", HSGlobal.getInstance().getTelephone());
		assertEquals("", HSGlobal.getInstance().getBackGroundPic());
		// the company's reply still reaches HSGlobal, though the launcher has finished
		waitFor(() -> HSGlobal.getInstance().isCompanyMessage());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = login("13800138000", "654321");
		waitFor(() -> "密码错误".equals(dialogMessage()));
		assertTrue(login.findViewById(R.id.txt_register).isEnabled());
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void logsInWithANumberOfANewerPrefix() {
		// Keeps the eight fresh digits but swaps the prefix to 199, e.g. 13900012345 becomes
		// 19900012345. It registers straight on the stub server, so only the login screen is
		// exercised.
		String phone = "199" + Accounts.newPhone().substring(3);
		Accounts.serve("/SyroTorServer/Register", "PhoneNo", phone, "Passwd", "abc123");
		assertEquals(HS_TabActivity.class.getName(), startedName(login(phone, "abc123")));
	}

	@Test
	public void emptyPasswordIsRefused() {
		login("13800138000", "");
		// No wait is needed: the refusal dialog is already showing when the click returns, so no
		// server reply is involved.
		assertEquals(HSMessages.PASSWORD, dialogMessage());
	}
}
