/*
 * Part of the stub server: my centre. The profile (order counts and coupon count, the avatar upload;
 * the profile screen reads the new avatar back through LifeCircleApi's GetCustomerData), the wallet
 * (balance, recharge amounts, spending history by page) and the user's messages by page.
 *
 * The balances and the spending history are OrderApi's, the orders OrdersApi's, the coupons LifeApi's.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class CenterApi {

	private CenterApi() {
	}

	static void register(StubServer server) {
		server.on("/api/LifeServer/QueryProfile", call -> {
			int user = call.getInt("userID");
			if (AccountApi.user(user) == null) {
				return StubServer.fail("用户不存在");
			}
			JSONArray data = new JSONArray();
			for (int count : new int[] {orderCount(user, OrderApi.UNPAID), orderCount(user, OrderApi.WAITING_FOR_SERVICE),
					orderCount(user, OrderApi.TO_EVALUATE), couponCount(user)}) {
				JSONObject row = new JSONObject();
				row.put("orderCount", count);
				data.add(row);
			}
			return StubServer.ok(data);
		});

		// CommentPic1: the new avatar; HeadPic keeps the path under which /Images serves it
		server.on("/SyroTorServer/UploadUserAvatar", call -> {
			JSONObject user = AccountApi.user(call.getInt("userID"));
			byte[] image = call.files.get("CommentPic1");
			if (user == null) {
				return StubServer.fail("用户不存在");
			}
			if (image == null || image.length == 0) {
				return StubServer.fail("请选择头像图片");
			}
			user.put("HeadPic", server.saveImage(image, "avatar.jpg"));
			return StubServer.ok(null);
		});

		server.on("/api/myWallet/GetTotalMoney", call -> {
			if (AccountApi.user(call.getInt("userID")) == null) {
				return StubServer.fail("用户不存在");
			}
			JSONObject row = new JSONObject();
			row.put("totalmoney", String.format(Locale.ROOT, "%.2f", OrderApi.balance(call.getInt("userID"))));
			JSONObject data = new JSONObject();
			data.put("Table", AccountApi.array(row));
			return StubServer.ok(data);
		});
		server.on("/api/myWallet/QueryRecharge", call -> StubServer.ok(server.seedArray("rechargeAmounts")));
		// newest first; offset is the page number
		server.on("/api/myWallet/xiaofeimingxi", call -> {
			int user = call.getInt("userID");
			if (AccountApi.user(user) == null) {
				return StubServer.fail("用户不存在");
			}
			List<JSONObject> mine = OrderApi.records(user);
			Collections.reverse(mine);
			return page(mine, call);
		});

		// the messages to everyone (CustomerID 0) and to the user, newest first; data.data is the page
		server.on("/api/LifeServer/QueryMessage", call -> {
			int user = call.getInt("userID");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (Object o : server.seedArray("messages")) {
				JSONObject message = (JSONObject) o;
				int to = message.getIntValue("CustomerID");
				if (to == 0 || to == user) {
					mine.add(message);
				}
			}
			mine.sort((a, b) -> b.getString("MessageTime").compareTo(a.getString("MessageTime")));
			JSONObject reply = page(mine, call);
			JSONObject data = new JSONObject();
			data.put("data", reply.get("data"));
			reply.put("data", data);
			return reply;
		});
	}

	/** The number of the user's orders in this state. */
	public static int orderCount(int customerId, int state) {
		int count = 0;
		synchronized (OrdersApi.orders) {
			for (JSONObject order : OrdersApi.orders) {
				if (order.getIntValue("CustomerID") == customerId && order.getIntValue("FlgStatus") == state) {
					count++;
				}
			}
		}
		return count;
	}

	/** The number of the user's coupons, as the coupon list (QueryMyCoupon) gives them. */
	public static int couponCount(int customerId) {
		return LifeApi.coupons(customerId).size();
	}

	private static JSONObject page(List<JSONObject> list, StubServer.Call call) {
		int limit = call.getInt("limit") > 0 ? call.getInt("limit") : 10;
		int from = (Math.max(call.getInt("offset"), 1) - 1) * limit;
		JSONArray page = new JSONArray();
		for (int i = from; i < list.size() && i < from + limit; i++) {
			page.add(list.get(i));
		}
		return StubServer.ok(page, list.size());
	}
}
