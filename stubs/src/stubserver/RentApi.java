/*
 * Part of the stub server: the rent payment calls. Members by mobile, the ID card check, applications
 * (an order made by saveOrderInfo, its photos by uploadFileSave, sent for review by creditProcess),
 * approved orders with their repayment plans, and paying a period. Replies take the shape
 * {code: "0" | "1", res: {data, msg}}. The seed's rentMembers hold approved orders; their plans start
 * on the day the server starts.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RentApi {

	/** The rent calls are served under these paths (the code names several services). */
	private static final String[] PREFIXES = {"/app-service/service/", "/example-service/example/service/",
			"/rent-service/api/service/", "/innjia-service/innjia/service/", "/innjia/service/"};

	private static final String[] MEMBER_FIELDS = {"name", "idCard", "inviteCode", "education", "marriage", "address",
			"monthlyRent", "rentalAddress", "periodNum", "deliveryDate", "mobileNumber", "mobileCode", "qq"};
	private static final String[] WORK_FIELDS = {"workUnit", "unitIndustry", "companyTelephone", "companyAddress",
			"workTitle", "unitProperty", "afterTaxIncome"};
	private static final String[] CONTACT_FIELDS = {"contactName1", "contactRelationship1", "contactMobile1"};
	private static final String[] ID_PHOTOS = {"positiveIdCard", "backIdCard"};

	/** Members by mobile; each keeps its orders (newest first) under "orderInfos". */
	static final Map<String, JSONObject> members = new ConcurrentHashMap<String, JSONObject>();
	private static final AtomicInteger nextId = new AtomicInteger(100);

	private RentApi() {
	}

	static void register(StubServer server) {
		for (Object o : server.seedArray("rentMembers")) {
			JSONObject member = (JSONObject) o;
			for (Object order : member.getJSONArray("orderInfos")) {
				approve((JSONObject) order, LocalDate.now());
			}
			members.put(member.getString("mobile"), member);
		}
		on(server, "queryMemberByMobile", call -> {
			JSONObject member = members.get(String.valueOf(call.get("mobile")));
			if (member == null) {
				return fail("您还没有申请过租金支付");
			}
			JSONObject view = new JSONObject(true);
			view.putAll(member);
			JSONArray orders = new JSONArray();
			for (Object order : member.getJSONArray("orderInfos")) {
				if (!"OrderDraft".equals(((JSONObject) order).getString("orderProcessStatus"))) {
					orders.add(order);
				}
			}
			view.put("orderInfos", orders);
			return ok(view, "");
		});
		on(server, "validatorMemberIdCard", call -> validIdCard(call.get("idCard"))
				? ok(null, "校验通过") : fail("身份证号码校验失败，请核对"));
		on(server, "saveOrderInfo", RentApi::saveOrderInfo);
		on(server, "uploadFileSave", call -> {
			JSONObject member = memberById(call.get("memberId"));
			JSONObject order = order(member, call.get("orderId"));
			byte[] file = call.files.get("file");
			if (order == null) {
				return fail("订单不存在");
			}
			if (file == null || file.length == 0) {
				return fail("请选择要上传的照片");
			}
			if (call.get("idCard") != null && !call.get("idCard").equals(member.getString("idCard"))) {
				return fail("身份证号与会员不符");
			}
			String path = "/Images" + server.saveImage(file, String.valueOf(call.get("file.filename")));
			String type = String.valueOf(call.get("fileType"));
			if (!"repaymentVoucher".equals(type)) {
				member.getJSONObject("memberPhotoInfo").put(type, path);
				if ("positiveIdCard".equals(type)) {
					order.put("positiveIdCard", path);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("fileAccessPath", path);
			return ok(data, "上传成功");
		});
		on(server, "creditProcess", call -> {
			JSONObject member = memberById(call.get("memberId"));
			JSONObject order = order(member, call.get("orderId"));
			if (order == null || !"OrderDraft".equals(order.getString("orderProcessStatus"))) {
				return fail("没有待提交的申请");
			}
			for (String photo : ID_PHOTOS) {
				if (member.getJSONObject("memberPhotoInfo").getString(photo) == null) {
					return fail("请先上传身份证照片");
				}
			}
			order.put("orderProcessStatus", "OrderWaitReview");
			return ok(null, "申请已提交，请等待审核");
		});
		on(server, "queryOrderInfoDetail", call -> {
			JSONObject member = memberById(call.get("memberId"));
			JSONObject order = order(member, call.get("orderId"));
			if (order == null) {
				return fail("订单不存在");
			}
			JSONObject data = new JSONObject(true);
			data.putAll(order);
			data.put("id", order.getString("orderId"));
			JSONObject owner = new JSONObject(true);
			owner.put("id", member.getString("memberId"));
			for (String key : new String[] {"name", "idCard", "mobile", "totalCreditAmount"}) {
				owner.put(key, member.getString(key));
			}
			data.put("member", owner);
			return ok(data, "");
		});
		on(server, "updateMemberRepaymentPlan", call -> {
			JSONObject order = order(memberById(call.get("memberId")), call.get("orderId"));
			JSONObject plan = null;
			for (Object o : order == null ? new JSONArray() : order.getJSONArray("memberRepaymentPlans")) {
				if (((JSONObject) o).getString("id").equals(call.get("id"))) {
					plan = (JSONObject) o;
				}
			}
			if (plan == null) {
				return fail("还款计划不存在");
			}
			if ("1".equals(plan.getString("planStatus"))) {
				return fail("该期已还款");
			}
			if (call.get("repaymentVoucher") == null || call.get("repaymentVoucher").isEmpty()) {
				return fail("请上传还款凭证");
			}
			BigDecimal amount = money(call.get("realRepaymentAmount"));
			if (amount.compareTo(money(plan.getString("planRepaymentAmount"))) < 0) {
				return fail("还款金额不足");
			}
			plan.put("planStatus", "1");
			plan.put("realRepaymentAmount", amount.toPlainString());
			plan.put("repaymentVoucher", call.get("repaymentVoucher"));
			boolean allPaid = true;
			for (Object o : order.getJSONArray("memberRepaymentPlans")) {
				allPaid &= "1".equals(((JSONObject) o).getString("planStatus"));
			}
			if (allPaid) {
				order.put("orderProcessStatus", "OrderIsOver");
			}
			return ok(null, "还款成功");
		});
	}

	/** Makes or updates the member of this mobile and its open application (an order not yet sent). */
	private static Object saveOrderInfo(StubServer.Call call) {
		String mobile = call.get("mobile");
		if (mobile == null || mobile.isEmpty() || call.get("name") == null || call.get("name").isEmpty()) {
			return fail("申请资料不完整");
		}
		if (!validIdCard(call.get("idCard"))) {
			return fail("身份证号码校验失败，请核对");
		}
		Matcher periods = Pattern.compile("(\\d+)").matcher(String.valueOf(call.get("periodNum")));
		if (!periods.find()) {
			return fail("请选择租期");
		}
		JSONObject member = members.get(mobile);
		if (member == null) {
			member = new JSONObject(true);
			member.put("memberId", "M" + nextId.getAndIncrement());
			member.put("mobile", mobile);
			member.put("memberPhotoInfo", new JSONObject(true));
			member.put("orderInfos", new JSONArray());
			members.put(mobile, member);
		}
		JSONObject order = null;
		for (Object o : member.getJSONArray("orderInfos")) {
			String status = ((JSONObject) o).getString("orderProcessStatus");
			if ("OrderDraft".equals(status)) {
				order = (JSONObject) o;
			} else if (!"OrderIsOver".equals(status) && !"OrderCancelled".equals(status)) {
				return fail("您已有进行中的申请");
			}
		}
		copy(call, member, MEMBER_FIELDS);
		member.put("memberWorkInfo", copy(call, new JSONObject(true), WORK_FIELDS));
		member.put("memberContactInfo", copy(call, new JSONObject(true), CONTACT_FIELDS));
		if (order == null) {
			order = new JSONObject(true);
			int id = nextId.getAndIncrement();
			order.put("orderId", "O" + id);
			order.put("orderNo", "RZ" + LocalDate.now().toString().replace("-", "") + id);
			order.put("orderProcessStatus", "OrderDraft");
			member.getJSONArray("orderInfos").add(0, order);
		}
		int installment = Integer.parseInt(periods.group(1));
		order.put("installment", String.valueOf(installment));
		order.put("monthlyRent", money(call.get("monthlyRent")).toPlainString());
		order.put("interestRateZkt", installment == 5 ? "0.03" : installment == 11 ? "0.02" : "0.00");
		Matcher day = Pattern.compile("(\\d+)").matcher(String.valueOf(call.get("deliveryDate")));
		order.put("repaymentDate", day.find() ? day.group(1) : "");
		JSONObject data = new JSONObject(true);
		data.put("memberId", member.getString("memberId"));
		data.put("orderId", order.getString("orderId"));
		return ok(data, "订单已生成");
	}

	/** An approved order: its plan of one period a month from the given day, its total and channel. */
	static void approve(JSONObject order, LocalDate begin) {
		int installment = order.getIntValue("installment");
		BigDecimal perPeriod = money(order.getString("monthlyRent"))
				.multiply(BigDecimal.ONE.add(money(order.getString("interestRateZkt"))))
				.setScale(2, RoundingMode.HALF_UP);
		JSONArray plans = new JSONArray();
		for (int i = 1; i <= installment; i++) {
			JSONObject plan = new JSONObject(true);
			plan.put("id", "P" + nextId.getAndIncrement());
			plan.put("periodNum", String.valueOf(i));
			plan.put("repaymentDate", begin.plusMonths(i).toString());
			plan.put("planRepaymentAmount", perPeriod.toPlainString());
			plan.put("realRepaymentAmount", "0.00");
			plan.put("planStatus", "0");
			plan.put("createTime", begin.toString());
			plans.add(plan);
		}
		order.put("memberRepaymentPlans", plans);
		order.put("orderAmount", perPeriod.multiply(BigDecimal.valueOf(installment)).toPlainString());
		order.put("beginDate", begin.toString());
		order.put("endDate", begin.plusMonths(installment).toString());
		order.put("repaymentDate", String.valueOf(begin.getDayOfMonth()));
		order.put("orderProcessStatus", "OrderRepaying");
	}

	/** An ID card number of 18 characters whose last one is the check character of the first 17. */
	static boolean validIdCard(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[0-9X]")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == idCard.charAt(17);
	}

	private static JSONObject memberById(String memberId) {
		for (JSONObject member : members.values()) {
			if (member.getString("memberId").equals(memberId)) {
				return member;
			}
		}
		return null;
	}

	private static JSONObject order(JSONObject member, String orderId) {
		if (member != null) {
			for (Object o : member.getJSONArray("orderInfos")) {
				if (((JSONObject) o).getString("orderId").equals(orderId)) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	private static JSONObject copy(StubServer.Call call, JSONObject target, String[] fields) {
		for (String field : fields) {
			target.put(field, call.get(field) == null ? "" : call.get(field));
		}
		return target;
	}

	private static BigDecimal money(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	/** Serves the call under each of the paths, one at a time (the state is shared). */
	private static void on(StubServer server, String name, StubServer.Handler handler) {
		for (String prefix : PREFIXES) {
			server.on(prefix + name + ".json", call -> {
				synchronized (members) {
					return handler.handle(call);
				}
			});
		}
	}

	static JSONObject ok(Object data, String msg) {
		JSONObject res = new JSONObject(true);
		res.put("data", data);
		res.put("msg", msg);
		JSONObject reply = new JSONObject(true);
		reply.put("code", "0");
		reply.put("res", res);
		return reply;
	}

	static JSONObject fail(String msg) {
		JSONObject res = new JSONObject(true);
		res.put("msg", msg);
		JSONObject reply = new JSONObject(true);
		reply.put("code", "1");
		reply.put("res", res);
		return reply;
	}
}
