/* Part of the stub server: accounts, passwords, logins and the company information. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountApi {

	/** Accounts by phone number; each holds the fields a login gives back, and Passwd. */
	static final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	private static final AtomicInteger nextId = new AtomicInteger(1);

	private AccountApi() {
	}

	static void register(StubServer server) {
		for (Object o : server.seedArray("accounts")) {
			JSONObject account = (JSONObject) o;
			accounts.put(account.getString("PhoneNo"), account);
			nextId.set(Math.max(nextId.get(), account.getIntValue("CustomerId") + 1));
		}
		StubServer.Handler checkLogin = call -> {
			JSONObject account = accounts.get(String.valueOf(call.get("PhoneNo")));
			if (account == null) {
				return StubServer.fail("该手机号未注册");
			}
			if (!account.getString("Passwd").equals(call.get("Passwd"))) {
				return StubServer.fail("密码错误");
			}
			return StubServer.ok(array(publicView(account)));
		};
		server.on("/SyroTorServer/CheckLogin", checkLogin);
		server.on("/api/LifeServer/CheckLogin", checkLogin);
		StubServer.Handler userLogin = call -> {
			JSONObject loginData = JSONObject.parseObject(call.get("loginData"));
			if (loginData == null || user(loginData.getIntValue("userID")) == null) {
				return StubServer.fail("用户不存在");
			}
			user(loginData.getIntValue("userID")).put("LastLogin", loginData.getString("loginDate"));
			return StubServer.ok(null);
		};
		server.on("/SyroTorServer/UserLogin", userLogin);
		server.on("/api/LifeServer/UserLogin", userLogin);
		server.on("/SyroTorServer/QueryCompany", call -> StubServer.ok(array(server.seed.getJSONObject("company"))));
		server.on("/SyroTorServer/CheckExistTelephone", call -> accounts.containsKey(String.valueOf(call.get("PhoneNo")))
				? StubServer.fail("该手机号已注册") : StubServer.ok(null));
		server.on("/SyroTorServer/Register", call -> {
			String phone = call.get("PhoneNo");
			String password = call.get("Passwd");
			if (phone == null || password == null || password.length() < 6) {
				return StubServer.fail("注册信息不完整");
			}
			synchronized (accounts) {
				if (accounts.containsKey(phone)) {
					return StubServer.fail("该手机号已注册");
				}
				JSONObject account = new JSONObject(true);
				account.put("CustomerId", nextId.getAndIncrement());
				account.put("PhoneNo", phone);
				account.put("Passwd", password);
				account.put("NickName", call.get("NickName") == null ? phone : call.get("NickName"));
				account.put("HeadPic", "");
				account.put("BackGroundPic", "");
				account.put("PayPaswd", "");
				account.put("SexID", "0");
				account.put("MaritalStatus", "0");
				account.put("OccupationId", "0");
				account.put("BirthDay", "");
				accounts.put(phone, account);
				return StubServer.ok(array(publicView(account)));
			}
		});
		server.on("/api/LifeServer/ResetPassword", call -> {
			JSONObject account = accounts.get(String.valueOf(call.get("PhoneNo")));
			if (account == null) {
				return StubServer.fail("该手机号未注册");
			}
			if (call.get("Passwd") == null || call.get("Passwd").length() < 6) {
				return StubServer.fail("密码不能少于6位");
			}
			account.put("Passwd", call.get("Passwd"));
			return StubServer.ok(null);
		});
		// userdata: the account fields to change (the pay password among them), for the account userID
		server.on("/SyroTorServer/accountUpdate", call -> {
			JSONObject account = user(call.getInt("userID"));
			JSONObject userdata = JSONObject.parseObject(call.get("userdata"));
			if (account == null || userdata == null) {
				return StubServer.fail("用户不存在");
			}
			String payPassword = userdata.getString("PayPaswd");
			if (payPassword != null && !payPassword.matches("[0-9]{6}")) {
				return StubServer.fail("支付密码必须是6位数字");
			}
			for (String key : userdata.keySet()) {
				if (account.containsKey(key) && !key.equals("CustomerId") && !key.equals("PhoneNo") && !key.equals("Passwd")) {
					account.put(key, userdata.get(key));
				}
			}
			return StubServer.ok(null);
		});
	}

	/** The account with this CustomerId, or null. */
	public static JSONObject user(int customerId) {
		for (JSONObject account : accounts.values()) {
			if (account.getIntValue("CustomerId") == customerId) {
				return account;
			}
		}
		return null;
	}

	/** The account's fields as a login gives them: all but the login password. */
	static JSONObject publicView(JSONObject account) {
		JSONObject view = new JSONObject(true);
		view.putAll(account);
		view.remove("Passwd");
		return view;
	}

	static JSONArray array(Object item) {
		JSONArray array = new JSONArray();
		array.add(item);
		return array;
	}
}
