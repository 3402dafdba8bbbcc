/*
 * Part of the stub server: the life-services catalogue (ads, categories, recommended goods, a
 * category's supplier, pages, reviews and money-off offers) and the coupons (the ones on offer,
 * claiming one once, a user's coupons with their states).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public final class LifeApi {

	/** Claimed coupons: CustomerID, CouponID, FlgUsed, Qid. */
	private static final List<JSONObject> claims = new ArrayList<JSONObject>();
	private static int nextQid = 1;
	/** The coupons of the catalogue. */
	private static JSONArray offered = new JSONArray();

	private LifeApi() {
	}

	static void register(StubServer server) {
		offered = server.seedArray("coupons");
		synchronized (claims) {
			for (Object o : server.seedArray("couponDetails")) {
				claim((JSONObject) ((JSONObject) o).clone());
			}
		}
		server.on("/SyroTorServer/QueryPushGoods", call -> {
			JSONArray pushed = new JSONArray();
			for (Object o : server.seedArray("goods")) {
				JSONObject goods = (JSONObject) o;
				if (goods.getIntValue("RecommendIndex") > 0) {
					pushed.add(goods);
				}
			}
			pushed.sort((a, b) -> ((JSONObject) a).getIntValue("RecommendIndex") - ((JSONObject) b).getIntValue("RecommendIndex"));
			return StubServer.ok(pushed);
		});
		server.on("/SyroTorServer/QueryFront", call -> StubServer.ok(server.seedArray("ads")));
		server.on("/SyroTorServer/QueryCategory", call -> {
			JSONArray categories = new JSONArray();
			for (Object o : server.seedArray("categories")) {
				JSONObject category = (JSONObject) ((JSONObject) o).clone();
				for (String key : new String[] {"SupplyID", "SupplyCode", "SupplyName", "Notice", "Prompt", "Discs"}) {
					category.remove(key);
				}
				categories.add(category);
			}
			categories.sort((a, b) -> ((JSONObject) a).getIntValue("CategoryIndex") - ((JSONObject) b).getIntValue("CategoryIndex"));
			return StubServer.ok(categories);
		});
		server.on("/api/LifeServer/QuerySupply", call -> {
			JSONObject category = category(server, call.getInt("CategoryID"));
			if (category == null) {
				return StubServer.fail("没有该服务分类");
			}
			JSONObject supply = new JSONObject(true);
			for (String key : new String[] {"SupplyID", "SupplyCode", "SupplyName", "CategoryID", "CategoryName", "CategoryBanner"}) {
				supply.put(key, category.get(key));
			}
			supply.put("MinPrice", minPrice(server, category.getIntValue("CategoryID")));
			return StubServer.ok(AccountApi.array(supply));
		});
		server.on("/api/LifeServer/getCategoryHtml", call -> {
			JSONObject category = category(server, call.getInt("CategoryID"));
			if (category == null) {
				return StubServer.fail("没有该服务分类");
			}
			JSONObject html = new JSONObject(true);
			html.put("Notice", category.getString("Notice"));
			html.put("Prompt", category.getString("Prompt"));
			html.put("Discs", category.getJSONArray("Discs"));
			return StubServer.ok(html);
		});
		server.on("/api/LifeServer/QueryComment", call -> {
			// the evaluations of orders (newest first), then the seed reviews
			JSONArray all = new JSONArray();
			for (JSONObject evaluation : OrdersApi.evaluations) {
				if (evaluation.getIntValue("CategoryID") == call.getInt("CategoryID")) {
					all.add(evaluation);
				}
			}
			for (Object o : server.seedArray("comments")) {
				if (((JSONObject) o).getIntValue("CategoryID") == call.getInt("CategoryID")) {
					all.add(o);
				}
			}
			// offset counts pages from 1, limit is the page size
			int limit = Math.max(1, call.getInt("limit"));
			int from = Math.max(0, call.getInt("offset") - 1) * limit;
			JSONArray page = new JSONArray();
			for (int i = from; i < all.size() && i < from + limit; i++) {
				page.add(all.get(i));
			}
			return StubServer.ok(page, all.size());
		});
		server.on("/SyroTorServer/QuerySysCatcoupon", call -> {
			JSONObject category = category(server, call.getInt("CategoryID"));
			if (category == null) {
				return StubServer.fail("没有该服务分类");
			}
			JSONArray offers = new JSONArray();
			for (Object o : server.seedArray("categoryCoupons")) {
				JSONObject coupon = (JSONObject) o;
				if (coupon.getIntValue("CategoryID") == category.getIntValue("CategoryID")) {
					offers.add(offer(category, coupon.getIntValue("FullAmt"), coupon.getIntValue("CouponAmt")));
				}
			}
			if (offers.isEmpty()) {
				// a category without an offer still gives its times and fees
				offers.add(offer(category, 0, 0));
			}
			return StubServer.ok(offers);
		});
		server.on("/SyroTorServer/QueryCoupon", call -> {
			JSONArray onOffer = new JSONArray();
			for (Object o : offered) {
				JSONObject coupon = (JSONObject) o;
				if (coupon.getIntValue("FlgDelete") == 0 && !expired(coupon)) {
					JSONObject row = new JSONObject(true);
					for (String key : new String[] {"CouponID", "CouponName", "CouponAmount", "CouponFitAmt", "CouponBeging", "CouponEnd"}) {
						row.put(key, coupon.get(key));
					}
					row.put("CustomerID", call.getInt("userID"));
					// 0: this user has it already, 1: it can be claimed
					row.put("state", findClaim(call.getInt("userID"), coupon.getIntValue("CouponID")) != null ? "0" : "1");
					onOffer.add(row);
				}
			}
			return StubServer.ok(onOffer);
		});
		server.on("/SyroTorServer/InsertCouponDetail", call -> {
			int userId = call.getInt("userID");
			JSONObject coupon = coupon(call.getInt("CouponID"));
			if (AccountApi.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			if (coupon == null || coupon.getIntValue("FlgDelete") != 0 || expired(coupon)) {
				return StubServer.fail("该优惠券已下架");
			}
			synchronized (claims) {
				if (findClaim(userId, coupon.getIntValue("CouponID")) != null) {
					return StubServer.fail("您已领取过该优惠券");
				}
				JSONObject detail = new JSONObject(true);
				detail.put("CustomerID", userId);
				detail.put("CouponID", coupon.getIntValue("CouponID"));
				detail.put("FlgUsed", 0);
				claim(detail);
			}
			return StubServer.ok(null);
		});
		server.on("/SyroTorServer/QueryMyCoupon", call -> StubServer.ok(coupons(call.getInt("userID"))));
	}

	/** The user's coupons with their states (FlgUsed, FlgOverTime), newest claim first. */
	public static JSONArray coupons(int customerId) {
		JSONArray mine = new JSONArray();
		synchronized (claims) {
			for (int i = claims.size() - 1; i >= 0; i--) {
				JSONObject detail = claims.get(i);
				if (detail.getIntValue("CustomerID") == customerId) {
					mine.add(row(detail));
				}
			}
		}
		return mine;
	}

	/** The user's coupons that an order of this amount can use: unused, not expired, amount reached. */
	public static JSONArray usableCoupons(int customerId, double amount) {
		JSONArray usable = new JSONArray();
		for (Object o : coupons(customerId)) {
			JSONObject row = (JSONObject) o;
			if (row.getIntValue("FlgUsed") == 0 && row.getIntValue("FlgOverTime") == 0
					&& amount >= row.getDoubleValue("CouponFitAmt")) {
				usable.add(row);
			}
		}
		return usable;
	}

	/** Marks the user's coupon used; false when the user has no unused, unexpired one of that id. */
	public static boolean useCoupon(int customerId, int couponId) {
		synchronized (claims) {
			JSONObject detail = findClaim(customerId, couponId);
			if (detail == null || detail.getIntValue("FlgUsed") != 0 || row(detail).getIntValue("FlgOverTime") != 0) {
				return false;
			}
			detail.put("FlgUsed", 1);
			return true;
		}
	}

	private static void claim(JSONObject detail) {
		detail.put("Qid", nextQid++);
		detail.put("InsertDate", LocalDateTime.now().withNano(0).toString());
		claims.add(detail);
	}

	private static JSONObject findClaim(int customerId, int couponId) {
		synchronized (claims) {
			for (JSONObject detail : claims) {
				if (detail.getIntValue("CustomerID") == customerId && detail.getIntValue("CouponID") == couponId) {
					return detail;
				}
			}
		}
		return null;
	}

	/** A claimed coupon as the coupon screens read it: the coupon's fields and the claim's. */
	private static JSONObject row(JSONObject detail) {
		JSONObject coupon = coupon(detail.getIntValue("CouponID"));
		JSONObject row = new JSONObject(true);
		row.putAll(coupon);
		row.put("Qid", detail.getIntValue("Qid"));
		row.put("CouponID1", detail.getIntValue("CouponID"));
		row.put("CustomerID", detail.getIntValue("CustomerID"));
		row.put("FlgOverTime", expired(coupon) ? 1 : 0);
		row.put("FlgUsed", detail.getIntValue("FlgUsed"));
		row.put("FlgDelete1", 0);
		row.put("InsertDate1", detail.getString("InsertDate"));
		return row;
	}

	private static boolean expired(JSONObject coupon) {
		return LocalDateTime.parse(coupon.getString("CouponEnd")).isBefore(LocalDateTime.now());
	}

	private static JSONObject coupon(int couponId) {
		for (Object o : offered) {
			if (((JSONObject) o).getIntValue("CouponID") == couponId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject category(StubServer server, int categoryId) {
		for (Object o : server.seedArray("categories")) {
			if (((JSONObject) o).getIntValue("CategoryID") == categoryId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static double minPrice(StubServer server, int categoryId) {
		double min = 0;
		for (Object o : server.seedArray("goods")) {
			JSONObject goods = (JSONObject) o;
			if (goods.getIntValue("CategoryID") == categoryId && (min == 0 || goods.getDoubleValue("Price") < min)) {
				min = goods.getDoubleValue("Price");
			}
		}
		return min;
	}

	/** A money-off offer of a category, with the category's supplier, times and fees. */
	private static JSONObject offer(JSONObject category, int fullAmt, int couponAmt) {
		JSONObject offer = new JSONObject(true);
		for (String key : new String[] {"CategoryID", "CategoryName", "SupplyID", "SupplyCode", "SupplyName",
				"TimeStart", "TimeEnd", "FlgTime", "ServiceFee", "noServiceFee"}) {
			offer.put(key, category.get(key));
		}
		offer.put("FullAmt", fullAmt);
		offer.put("CouponAmt", couponAmt);
		offer.put("FullAmtCouponAmt", fullAmt > 0 ? "满" + fullAmt + "减" + couponAmt : "");
		return offer;
	}
}
