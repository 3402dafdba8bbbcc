/*
 * Part of the stub server: a user's orders by state and page, one order's head and lines, and the
 * evaluation of a served order (rank, words, up to three photos).
 *
 * The orders live in the public static list "orders", seeded from seed.json key "orders"; an order
 * placed elsewhere in the stub server joins it through addOrder. Each order is one JSONObject with
 * the head fields that UserOrder and UserOrderDetail bind and its lines under "lines" (the fields
 * that QueryOrderBean binds). FlgStatus: 0 unpaid, 1 waiting for service, 2 served (to evaluate),
 * 3 evaluated (completed), 4 cancelled. The order lists of a user id without an account fail.
 *
 * The evaluations live in the public static list "evaluations", newest first, each with the fields
 * that the category's reviews (QueryComment) give: CategoryID, NickName, CommentRank, Comment,
 * CommentPic1..3, SerRemark and AnswerRemark (the reply, none yet).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class OrdersApi {

	/** Every order, oldest first (the lists show the newest first). Lock the list itself to go through it. */
	public static final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Every evaluation, newest first. */
	public static final List<JSONObject> evaluations = new CopyOnWriteArrayList<JSONObject>();

	private static final AtomicInteger nextId = new AtomicInteger(1);
	private static JSONArray goods = new JSONArray();
	private static JSONArray categories = new JSONArray();

	private OrdersApi() {
	}

	static void register(StubServer server) {
		goods = server.seedArray("goods");
		categories = server.seedArray("categories");
		for (Object o : server.seedArray("orders")) {
			addOrder((JSONObject) ((JSONObject) o).clone());
		}
		server.on("/api/LifeServer/userOrder", call -> {
			if (AccountApi.user(call.getInt("userID")) == null) {
				return StubServer.fail("用户不存在");
			}
			int limit = Math.max(call.getInt("limit"), 1);
			int page = Math.max(call.getInt("offset"), 1);
			String state = call.get("FlgStatus");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			synchronized (orders) {
				for (JSONObject order : orders) {
					if (order.getIntValue("CustomerID") == call.getInt("userID") && order.getIntValue("FlgDelete") == 0
							&& (state == null || state.isEmpty() || state.equals(order.getString("FlgStatus")))) {
						mine.add(0, order);
					}
				}
			}
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * limit; i < Math.min(page * limit, mine.size()); i++) {
				data.add(head(mine.get(i)));
			}
			return StubServer.ok(data, mine.size());
		});
		server.on("/api/LifeServer/userOrderDetail", call -> {
			JSONObject order = order(call.get("OrderNo"));
			if (order == null || order.getIntValue("CustomerID") != call.getInt("userID")) {
				return StubServer.fail("订单不存在");
			}
			return StubServer.ok(AccountApi.array(head(order)));
		});
		server.on("/api/LifeServer/userOrderBody", call -> {
			JSONObject order = order(call.get("OrderNo"));
			if (order == null || order.getIntValue("CustomerID") != call.getInt("userID")) {
				return StubServer.fail("订单不存在");
			}
			JSONArray data = new JSONArray();
			for (Object line : order.getJSONArray("lines")) {
				JSONObject row = head(order);
				row.putAll((JSONObject) line);
				data.add(row);
			}
			return StubServer.ok(data);
		});
		server.on("/SyroTorServer/commentUpdate", call -> {
			JSONObject order = order(call.get("OrderNo"));
			if (order == null || order.getIntValue("CustomerID") != call.getInt("userID")) {
				return StubServer.fail("订单不存在");
			}
			int rank = call.getInt("CommentRank");
			if (rank < 1 || rank > 5) {
				return StubServer.fail("请给服务打分");
			}
			synchronized (order) {
				if (order.getIntValue("FlgStatus") != OrderApi.TO_EVALUATE) {
					return StubServer.fail("该订单不能评价");
				}
				JSONObject account = AccountApi.user(order.getIntValue("CustomerID"));
				JSONObject evaluation = new JSONObject(true);
				evaluation.put("OrderNo", order.getString("OrderNo"));
				evaluation.put("CategoryID", order.getIntValue("CategoryID"));
				evaluation.put("CustomerID", order.getIntValue("CustomerID"));
				evaluation.put("NickName", account == null ? "匿名" : account.getString("NickName"));
				evaluation.put("CommentRank", rank);
				evaluation.put("Comment", call.get("Comment") == null ? "" : call.get("Comment"));
				for (int i = 1; i <= 3; i++) {
					byte[] photo = call.files.get("CommentPic" + i);
					evaluation.put("CommentPic" + i, photo == null || photo.length == 0 ? ""
							: server.saveImage(photo, String.valueOf(call.get("CommentPic" + i + ".filename"))));
				}
				evaluation.put("SerRemark", order.getString("SerRemark") == null ? "" : order.getString("SerRemark"));
				evaluation.put("AnswerRemark", "");
				evaluation.put("CommentDate", now());
				evaluations.add(0, evaluation);
				order.put("CommentRank", rank);
				order.put("FlgStatus", OrderApi.COMPLETED);
				order.put("UpdateDate", evaluation.getString("CommentDate"));
			}
			return StubServer.ok(null);
		});
	}

	/**
	 * Adds an order to the store and gives it back. It needs CustomerID, CategoryID, FlgStatus and
	 * "lines" (each with GoodsID and NumberGoods); what it lacks is filled in: OrderID, OrderNo,
	 * DateOrder, the category's name, pictures and supplier (seed "categories") and each line's
	 * goods name and price (seed "goods"), AmountSum (the lines' total) and AmtPay (AmountSum less AmtCoupon and CatCoupAmt,
	 * plus SerFee).
	 */
	public static JSONObject addOrder(JSONObject order) {
		int id = nextId.getAndIncrement();
		order.putIfAbsent("OrderID", id);
		while (order.get("OrderNo") == null || order(order.getString("OrderNo")) != null) {
			order.put("OrderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id++));
		}
		order.putIfAbsent("DateOrder", now());
		order.putIfAbsent("FlgStatus", OrderApi.UNPAID);
		order.putIfAbsent("FlgDelete", 0);
		order.putIfAbsent("lines", new JSONArray());
		for (Object o : categories) {
			JSONObject category = (JSONObject) o;
			if (category.getIntValue("CategoryID") == order.getIntValue("CategoryID")) {
				for (String key : new String[] {"CategoryName", "CategoryPic", "CategoryBanner", "CategoryIndex", "NoticePic",
						"ExplanationPIC", "PromptPic", "SupplyName"}) {
					if (category.get(key) != null) {
						order.putIfAbsent(key, category.get(key));
					}
				}
			}
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (Object o : order.getJSONArray("lines")) {
			JSONObject line = (JSONObject) o;
			JSONObject item = goods(line.getIntValue("GoodsID"));
			if (item != null) {
				line.putIfAbsent("GoodsName", item.getString("GoodsName"));
				line.putIfAbsent("Price", item.get("Price"));
				order.putIfAbsent("CategoryName", item.getString("CategoryName"));
			}
			line.putIfAbsent("PriceGoods", line.get("Price"));
			line.putIfAbsent("Unit", "件");
			line.putIfAbsent("UnitGoods", "件");
			sum = sum.add(line.getBigDecimal("Price").multiply(line.getBigDecimal("NumberGoods")));
		}
		order.putIfAbsent("CategoryName", "");
		order.putIfAbsent("CategoryPic", "/category/" + order.getIntValue("CategoryID") + ".png");
		order.putIfAbsent("AmountSum", sum);
		for (String zero : new String[] {"AmtCoupon", "CatCoupSum", "CatCoupAmt", "SerFee", "NoserFee", "ServiceFee", "noServiceFee"}) {
			order.putIfAbsent(zero, 0);
		}
		order.putIfAbsent("AmtPay", order.getBigDecimal("AmountSum").subtract(order.getBigDecimal("AmtCoupon"))
				.subtract(order.getBigDecimal("CatCoupAmt")).add(order.getBigDecimal("SerFee")).max(BigDecimal.ZERO));
		order.putIfAbsent("SupplyName", "生活服务");
		order.putIfAbsent("ReMark", "");
		order.putIfAbsent("SerRemark", "");
		order.putIfAbsent("InsertDate", order.getString("DateOrder"));
		order.putIfAbsent("UpdateDate", order.getString("DateOrder"));
		synchronized (orders) {
			orders.add(order);
		}
		return order;
	}

	/**
	 * addOrder for a caller that has the order as JSON text (a test, whose fastjson classes are
	 * not the server's); gives the order's number.
	 */
	public static String addOrder(String orderJson) {
		return addOrder(JSONObject.parseObject(orderJson)).getString("OrderNo");
	}

	/** The order with this number, or null. */
	public static JSONObject order(String orderNo) {
		synchronized (orders) {
			for (JSONObject order : orders) {
				if (order.getString("OrderNo").equals(orderNo)) {
					return order;
				}
			}
		}
		return null;
	}

	/** An order's head: all its fields but the lines. */
	private static JSONObject head(JSONObject order) {
		JSONObject head = new JSONObject(true);
		head.putAll(order);
		head.remove("lines");
		return head;
	}

	private static JSONObject goods(int goodsId) {
		for (Object o : goods) {
			if (((JSONObject) o).getIntValue("GoodsID") == goodsId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
