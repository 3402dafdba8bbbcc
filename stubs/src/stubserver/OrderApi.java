/*
 * Part of the stub server: placing and paying an order. The goods and the service-time slots of a
 * category, creating an order with its lines, total, coupon, address and time (it joins OrdersApi's
 * orders, which the order list and detail calls read), the users' balances and paying from them,
 * and the WeChat prepay call.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class OrderApi {

	/** Order states (FlgStatus). */
	public static final int UNPAID = 0, WAITING_FOR_SERVICE = 1, TO_EVALUATE = 2, COMPLETED = 3, CANCELLED = 4;
	/** Ways an order was paid (PayType). */
	public static final int PAY_NONE = 0, PAY_BALANCE = 1, PAY_WECHAT = 2;

	/** Balance by CustomerID, starting from seed.json key "wallets". */
	public static final Map<Integer, Double> BALANCES = new ConcurrentHashMap<Integer, Double>();
	/**
	 * Wallet records, oldest first: CustomerID, AccountReason, accountDate, amount (negative for a
	 * payment), starting from the records of seed.json key "wallets". Lock the list to go through it.
	 */
	public static final List<JSONObject> WALLET = new ArrayList<JSONObject>();

	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static StubServer server;

	private OrderApi() {
	}

	static void register(StubServer stub) {
		server = stub;
		for (Object o : stub.seedArray("wallets")) {
			JSONObject wallet = (JSONObject) o;
			int user = wallet.getIntValue("CustomerID");
			BALANCES.put(user, wallet.getDoubleValue("totalmoney"));
			for (Object r : wallet.getJSONArray("records")) {
				JSONObject record = new JSONObject(true);
				record.put("CustomerID", user);
				record.putAll((JSONObject) r);
				WALLET.add(record);
			}
		}
		stub.on("/SyroTorServer/QueryGoods", call -> StubServer.ok(goods(call.getInt("CategoryID"))));
		StubServer.Handler schedule = call -> call.get("Days") == null ? days() : times(call.getInt("CategoryID"), call.get("Days"));
		stub.on("/AppServer/QueryCategorysChedule", schedule);
		stub.on("/api/AppServer/QueryCategorysChedule", schedule);
		stub.on("/SyroTorServer/InsertOrder", OrderApi::insertOrder);
		stub.on("/api/myWallet/checkMoney", call -> {
			int user = call.getInt("userID");
			if (AccountApi.user(user) == null) {
				return StubServer.fail("用户不存在");
			}
			double amount = parseMoney(call.get("checkMoney"));
			return StubServer.ok(balance(user) < amount ? "没钱" : String.valueOf(balance(user)));
		});
		stub.on("/api/myWallet/updateorderwithpaymoney", OrderApi::payWithBalance);
		stub.on("/api/weixin/weixinApi", OrderApi::weixinPrepay);
	}

	// ---- public helpers for the other parts of the stub server ----

	/** The user's balance (0 for a user without one). */
	public static double balance(int customerId) {
		Double balance = BALANCES.get(customerId);
		return balance == null ? 0 : balance;
	}

	/** The user's wallet records, oldest first. */
	public static List<JSONObject> records(int customerId) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		synchronized (WALLET) {
			for (JSONObject record : WALLET) {
				if (record.getIntValue("CustomerID") == customerId) {
					mine.add(record);
				}
			}
		}
		return mine;
	}

	/** Adds the amount (negative to take it off) to the user's balance and writes a wallet record. */
	public static void addMoney(int customerId, double amount, String reason) {
		BALANCES.put(customerId, round(balance(customerId) + amount));
		JSONObject record = new JSONObject(true);
		record.put("CustomerID", customerId);
		record.put("AccountReason", reason);
		record.put("accountDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		record.put("amount", round(amount));
		synchronized (WALLET) {
			WALLET.add(record);
		}
	}

	// ---- goods and time slots ----

	private static JSONArray goods(int categoryId) {
		JSONArray list = new JSONArray();
		for (Object o : server.seedArray("goods")) {
			JSONObject goods = (JSONObject) o;
			if (goods.getIntValue("CategoryID") == categoryId) {
				JSONObject item = new JSONObject(true);
				item.putAll(goods);
				item.putIfAbsent("Unit", "件");
				item.putIfAbsent("MinCount", 1);
				item.putIfAbsent("MaxCount", 99);
				item.putIfAbsent("FlgDelete", 0);
				list.add(item);
			}
		}
		return list;
	}

	private static JSONObject findGoods(int categoryId, long goodsId) {
		for (Object o : goods(categoryId)) {
			if (((JSONObject) o).getLongValue("GoodsID") == goodsId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The seven days from today on which a service can be booked. */
	private static JSONObject days() {
		JSONArray days = new JSONArray();
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			JSONObject item = new JSONObject(true);
			item.put("weekDays", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
			item.put("Days_", new SimpleDateFormat("MM-dd").format(day.getTime()));
			item.put("Year", new SimpleDateFormat("yyyy").format(day.getTime()));
			days.add(item);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		JSONObject data = new JSONObject(true);
		data.put("days", days);
		return StubServer.ok(data);
	}

	/** The slots of a category on one of the seven days ("MM-dd"), with their full and past flags. */
	private static JSONObject times(int categoryId, String monthDay) {
		String date = dateOf(monthDay);
		if (date == null) {
			return StubServer.fail("该日期不可预约");
		}
		JSONArray times = new JSONArray();
		for (Object o : slots(categoryId)) {
			JSONObject slot = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("CatScheduleId", slot.getIntValue("CatScheduleId"));
			item.put("FromTime", slot.getString("FromTime"));
			item.put("ToTime", slot.getString("ToTime") == null ? "NULL" : slot.getString("ToTime"));
			item.put("FlgFull", isFull(categoryId, date, slot) ? 1 : 0);
			item.put("FlgUnavailable", isPast(date, slot) ? 1 : 0);
			times.add(item);
		}
		JSONObject data = new JSONObject(true);
		data.put("times", times);
		return StubServer.ok(data);
	}

	/**
	 * The day's slots of a category, from its service hours (TimeStart to TimeEnd) cut every
	 * TimeInterval minutes: a window each (FlgTime 1) or a start time each (ToTime absent), each
	 * taking slotCapacity orders a day.
	 */
	private static JSONArray slots(int categoryId) {
		JSONArray slots = new JSONArray();
		JSONObject category = category(categoryId);
		if (category == null || category.getString("TimeStart") == null || category.getString("TimeEnd") == null) {
			return slots;
		}
		int interval = Math.max(15, category.getIntValue("TimeInterval"));
		int end = minutes(category.getString("TimeEnd"));
		int capacity = server.seed.getIntValue("slotCapacity");
		for (int from = minutes(category.getString("TimeStart")); from + interval <= end; from += interval) {
			JSONObject slot = new JSONObject(true);
			slot.put("CatScheduleId", categoryId * 100 + slots.size() + 1);
			slot.put("FromTime", clock(from));
			if (category.getIntValue("FlgTime") == 1) {
				slot.put("ToTime", clock(from + interval));
			}
			slot.put("Capacity", capacity);
			slots.add(slot);
		}
		return slots;
	}

	private static int minutes(String clock) {
		String[] parts = clock.trim().split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static String clock(int minutes) {
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private static JSONObject findSlot(int categoryId, int scheduleId) {
		for (Object o : slots(categoryId)) {
			if (((JSONObject) o).getIntValue("CatScheduleId") == scheduleId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The date "yyyy-MM-dd" of a day given as "MM-dd" or "yyyy-MM-dd" among the bookable days, or null. */
	private static String dateOf(String day) {
		if (day == null) {
			return null;
		}
		day = day.trim();
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			if (date.equals(day) || date.substring(5).equals(day)) {
				return date;
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return null;
	}

	private static boolean isPast(String date, JSONObject slot) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return date.equals(today) && slot.getString("FromTime").compareTo(new SimpleDateFormat("HH:mm").format(new Date())) <= 0;
	}

	private static boolean isFull(int categoryId, String date, JSONObject slot) {
		int booked = 0;
		for (JSONObject order : OrdersApi.orders) {
			if (order.getIntValue("CategoryID") == categoryId && order.getIntValue("FlgStatus") != CANCELLED
					&& order.getIntValue("TimeReservationID") == slot.getIntValue("CatScheduleId")
					&& date.equals(order.getString("DateReservation"))) {
				booked++;
			}
		}
		return booked >= slot.getIntValue("Capacity");
	}

	// ---- orders ----

	/**
	 * Creates an unpaid order from Orderhead (CategoryID, TimeReservationID, Days, SerAddress,
	 * SerContact, SerCustomer, ReMark, CouponID) and Orderbody (GoodsID, NumberGoods
	 * per line). The amounts are worked out here from the catalogue: the goods sum, less the
	 * category's money-off offer and the coupon, plus the service fee under its free threshold.
	 */
	private static Object insertOrder(StubServer.Call call) {
		int user = call.getInt("userID");
		JSONObject account = AccountApi.user(user);
		if (account == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject head = JSON.parseObject(call.get("Orderhead"));
		JSONArray body = JSON.parseArray(call.get("Orderbody"));
		if (head == null || body == null) {
			return StubServer.fail("订单信息不完整");
		}
		int categoryId = head.getIntValue("CategoryID");
		JSONArray lines = new JSONArray();
		double sum = 0;
		for (Object o : body) {
			JSONObject line = (JSONObject) o;
			double number = line.getDoubleValue("NumberGoods");
			if (number <= 0) {
				continue;
			}
			JSONObject goods = findGoods(categoryId, line.getLongValue("GoodsID"));
			if (goods == null) {
				return StubServer.fail("商品不存在");
			}
			if (number < goods.getIntValue("MinCount") || number > goods.getIntValue("MaxCount")) {
				return StubServer.fail(goods.getString("GoodsName") + "的数量不正确");
			}
			JSONObject item = new JSONObject(true);
			item.put("GoodsID", goods.getLongValue("GoodsID"));
			item.put("GoodsName", goods.getString("GoodsName"));
			item.put("Unit", goods.getString("Unit"));
			item.put("UnitGoods", goods.getString("Unit"));
			item.put("MinCount", goods.getIntValue("MinCount"));
			item.put("MaxCount", goods.getIntValue("MaxCount"));
			item.put("Price", goods.getDoubleValue("Price"));
			item.put("PriceGoods", goods.getDoubleValue("Price"));
			item.put("NumberGoods", number);
			item.put("AmtGoods", round(number * goods.getDoubleValue("Price")));
			lines.add(item);
			sum += number * goods.getDoubleValue("Price");
		}
		if (lines.isEmpty()) {
			return StubServer.fail("请选择商品");
		}
		sum = round(sum);
		JSONObject slot = findSlot(categoryId, head.getIntValue("TimeReservationID"));
		String date = dateOf(head.getString("Days"));
		if (slot == null || date == null) {
			return StubServer.fail("请选择服务时间");
		}
		if (isPast(date, slot) || isFull(categoryId, date, slot)) {
			return StubServer.fail("该时间段已约满，请重新选择服务时间");
		}
		if (isBlank(head.getString("SerAddress"))) {
			return StubServer.fail("请选择服务地址");
		}
		// the category's money-off offer (the largest one whose threshold the sum exceeds) and its service fee under the free threshold
		double amtCategory = 0;
		double catCoupSum = 0;
		for (Object o : server.seedArray("categoryCoupons")) {
			JSONObject offer = (JSONObject) o;
			if (offer.getIntValue("CategoryID") == categoryId && sum > offer.getDoubleValue("FullAmt")
					&& offer.getDoubleValue("CouponAmt") > amtCategory) {
				amtCategory = offer.getDoubleValue("CouponAmt");
				catCoupSum = offer.getDoubleValue("FullAmt");
			}
		}
		JSONObject category = category(categoryId);
		double serviceFee = category == null ? 0 : category.getDoubleValue("ServiceFee");
		double noServiceFee = category == null ? 0 : category.getDoubleValue("noServiceFee");
		double fee = sum >= noServiceFee ? 0 : serviceFee;
		// the user's coupon: unused, not expired, its amount reached by the goods sum
		int couponId = head.getIntValue("CouponID");
		JSONObject coupon = null;
		if (couponId > 0) {
			for (Object o : LifeApi.usableCoupons(user, sum)) {
				if (((JSONObject) o).getIntValue("CouponID") == couponId) {
					coupon = (JSONObject) o;
				}
			}
			if (coupon == null) {
				return StubServer.fail("该优惠券不能使用");
			}
		}
		double amtCoupon = coupon == null ? 0 : coupon.getDoubleValue("CouponAmount");
		double pay = round(Math.max(0, sum - amtCategory - amtCoupon) + fee);

		String now = now();
		JSONObject order = new JSONObject(true);
		order.put("FlgStatus", UNPAID);
		order.put("FlgDelete", 0);
		order.put("CustomerID", user);
		order.put("CustomerName", account.getString("NickName"));
		order.put("PhoneNo", account.getString("PhoneNo"));
		order.put("CategoryID", categoryId);
		order.put("CategoryName", category == null ? head.getString("CategoryName") : category.getString("CategoryName"));
		order.put("CategoryPic", category == null ? "/category/" + categoryId + ".png" : category.getString("CategoryPic"));
		order.put("CategoryIndex", category == null ? "0" : category.getString("CategoryIndex"));
		order.put("SupplyId", category == null ? "" : category.getString("SupplyID"));
		order.put("SupplyName", category == null ? "" : category.getString("SupplyName"));
		order.put("SerAddress", head.getString("SerAddress"));
		order.put("SerContact", head.getString("SerContact"));
		order.put("SerCustomer", head.getString("SerCustomer"));
		order.put("ReMark", head.getString("ReMark") == null ? "" : head.getString("ReMark"));
		order.put("SerRemark", "");
		order.put("TimeReservationID", slot.getIntValue("CatScheduleId"));
		order.put("DateReservation", date);
		order.put("Days", date + "T00:00:00");
		order.put("Days_", date.substring(5));
		order.put("FromTime", slot.getString("FromTime"));
		order.put("ToTime", slot.getString("ToTime") == null ? "NULL" : slot.getString("ToTime"));
		order.put("TimeStart", slot.getString("FromTime"));
		order.put("TimeEnd", slot.getString("ToTime") == null ? "NULL" : slot.getString("ToTime"));
		order.put("FlgTime", 1);
		order.put("AmountSum", sum);
		order.put("AmtGoods", sum);
		order.put("AmtCategory", amtCategory);
		order.put("CatCoupAmt", amtCategory);
		order.put("CatCoupSum", catCoupSum);
		order.put("CouponID", couponId);
		order.put("Qid", coupon == null ? 0 : coupon.getIntValue("Qid"));
		order.put("AmtCoupon", amtCoupon);
		order.put("CouponAmount", amtCoupon);
		order.put("ServiceFee", serviceFee);
		order.put("SerFee", serviceFee);
		order.put("noServiceFee", noServiceFee);
		order.put("NoserFee", noServiceFee);
		order.put("NowSerFee", fee);
		order.put("AmtBack", 0);
		order.put("AmtPay", pay);
		order.put("PayType", PAY_NONE);
		order.put("DateOrder", now);
		order.put("DatePay", "");
		order.put("DateDone", "");
		order.put("InsertUser", account.getString("PhoneNo"));
		order.put("InsertDate", now);
		order.put("UpdateUser", account.getString("PhoneNo"));
		order.put("UpdateDate", now);
		for (Object o : lines) {
			JSONObject line = (JSONObject) o;
			line.put("CustomerID", user);
			line.put("CategoryID", categoryId);
		}
		order.put("lines", lines);
		// OrdersApi gives the order its OrderID and OrderNo
		OrdersApi.addOrder(order);
		for (Object o : lines) {
			((JSONObject) o).put("OrderID", order.getIntValue("OrderID"));
			((JSONObject) o).put("OrderNo", order.getString("OrderNo"));
		}
		return StubServer.ok(AccountApi.array(head(order)));
	}

	/** The order without its lines. */
	private static JSONObject head(JSONObject order) {
		JSONObject head = new JSONObject(true);
		head.putAll(order);
		head.remove("lines");
		return head;
	}

	private static Object payWithBalance(StubServer.Call call) {
		int user = call.getInt("userID");
		JSONObject head = JSON.parseObject(call.get("Orderhead"));
		JSONObject order = head == null ? null : OrdersApi.order(head.getString("OrderNo"));
		if (order == null || order.getIntValue("CustomerID") != user) {
			return StubServer.fail("订单不存在");
		}
		synchronized (order) {
			if (order.getIntValue("FlgStatus") != UNPAID) {
				return StubServer.fail("该订单不是待付款订单");
			}
			double pay = order.getDoubleValue("AmtPay");
			if (balance(user) < pay) {
				return StubServer.fail("余额不足");
			}
			if (order.getIntValue("CouponID") > 0 && !LifeApi.useCoupon(user, order.getIntValue("CouponID"))) {
				return StubServer.fail("该订单的优惠券已不能使用");
			}
			addMoney(user, -pay, "订单支付 " + order.getString("CategoryName"));
			order.put("FlgStatus", WAITING_FOR_SERVICE);
			order.put("PayType", PAY_BALANCE);
			order.put("DatePay", now());
			order.put("UpdateDate", now());
		}
		return StubServer.ok(null);
	}

	/** The prepay request of WeChat pay; the order stays unpaid until WeChat says it is paid, which never happens here. */
	private static Object weixinPrepay(StubServer.Call call) {
		JSONObject order = OrdersApi.order(String.valueOf(call.get("orderno")));
		if (order == null || order.getIntValue("CustomerID") != call.getInt("userID")) {
			return StubServer.fail("订单不存在");
		}
		if (order.getIntValue("FlgStatus") != UNPAID) {
			return StubServer.fail("该订单不是待付款订单");
		}
		if (Math.round(order.getDoubleValue("AmtPay") * 100) != call.getInt("total_fee")) {
			return StubServer.fail("支付金额不正确");
		}
		String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
		order.put("PrepayID", prepayId);
		JSONObject data = new JSONObject(true);
		data.put("appid", call.get("appid"));
		// The partner id here is a fixed value, whereas WeChat Pay expects the merchant's own id.
		data.put("partnerid", "1000000001");
		data.put("prepayid", prepayId);
		data.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		data.put("package", "Sign=WXPay");
		// The prepay id above is made up locally rather than obtained from WeChat Pay's order
		// call. This sign is the upper-case hex of the Java hashCode of the prepay id followed by
		// total_fee. WeChat Pay instead signs the sorted request parameters with the merchant's
		// key, so a real WeChat client would reject it.
		data.put("sign", Integer.toHexString((prepayId + call.get("total_fee")).hashCode()).toUpperCase());
		return StubServer.ok(data);
	}

	// ---- small things ----

	private static JSONObject category(int categoryId) {
		for (Object o : server.seedArray("categories")) {
			if (((JSONObject) o).getIntValue("CategoryID") == categoryId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	private static double parseMoney(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
