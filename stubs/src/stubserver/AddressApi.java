/*
 * Part of the stub server: the address book (a user's addresses, add, save, delete, one default
 * address per user) and the province, city and area lists of the seed catalogue.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AddressApi {

	/** Addresses by CustomerId, in the order they were added. */
	private static final Map<Integer, List<JSONObject>> addresses = new ConcurrentHashMap<Integer, List<JSONObject>>();
	private static final AtomicInteger nextId = new AtomicInteger(1);

	private AddressApi() {
	}

	static void register(StubServer server) {
		server.on("/api/LifeServer/QueryProvinces", call -> StubServer.ok(regions(server, "provinces", null, 0)));
		server.on("/api/LifeServer/QueryCities", call ->
				StubServer.ok(regions(server, "cities", "ProvinceID", call.getInt("ProvinceID"))));
		server.on("/api/LifeServer/QueryAreas", call ->
				StubServer.ok(regions(server, "areas", "CityID", call.getInt("CityID"))));

		server.on("/api/LifeServer/QueryCustomerContact", call -> {
			List<JSONObject> list = addresses(call);
			if (list == null) {
				return StubServer.fail("用户不存在");
			}
			JSONArray page = new JSONArray();
			synchronized (list) {
				List<JSONObject> sorted = new ArrayList<JSONObject>(list);
				// the default address first
				sorted.sort((a, b) -> b.getIntValue("FlgDefault") - a.getIntValue("FlgDefault"));
				int limit = call.getInt("limit") > 0 ? call.getInt("limit") : 20;
				int from = (Math.max(call.getInt("offset"), 1) - 1) * limit;
				for (int i = from; i < sorted.size() && i < from + limit; i++) {
					page.add(sorted.get(i));
				}
				return StubServer.ok(page, sorted.size());
			}
		});

		server.on("/api/LifeServer/AddCustomerContact", call -> {
			List<JSONObject> list = addresses(call);
			if (list == null) {
				return StubServer.fail("用户不存在");
			}
			JSONObject address = new JSONObject(true);
			address.put("CustomerContactID", nextId.getAndIncrement());
			address.put("CustomerID", call.getInt("userID"));
			String error = fill(server, address, JSONObject.parseObject(call.get("customercontact")));
			if (error != null) {
				return StubServer.fail(error);
			}
			synchronized (list) {
				list.add(address);
				keepOneDefault(list, address);
			}
			return StubServer.ok(AccountApi.array(address));
		});

		server.on("/api/LifeServer/SaveCustomerContact", call -> {
			List<JSONObject> list = addresses(call);
			if (list == null) {
				return StubServer.fail("用户不存在");
			}
			JSONObject fields = JSONObject.parseObject(call.get("customercontact"));
			synchronized (list) {
				JSONObject address = find(list, fields == null ? 0 : fields.getIntValue("CustomerContactID"));
				if (address == null) {
					return StubServer.fail("地址不存在");
				}
				JSONObject changed = new JSONObject(true);
				changed.putAll(address);
				String error = fill(server, changed, fields);
				if (error != null) {
					return StubServer.fail(error);
				}
				address.putAll(changed);
				keepOneDefault(list, address);
				return StubServer.ok(AccountApi.array(address));
			}
		});

		// deletes the address
		server.on("/api/LifeServer/addressUpdate", call -> {
			List<JSONObject> list = addresses(call);
			if (list == null) {
				return StubServer.fail("用户不存在");
			}
			synchronized (list) {
				JSONObject address = find(list, call.getInt("CustomerContactID"));
				if (address == null) {
					return StubServer.fail("地址不存在");
				}
				list.remove(address);
			}
			return StubServer.ok(null);
		});
	}

	/** The addresses of the call's user (userID), or null when there is no such account. */
	private static List<JSONObject> addresses(StubServer.Call call) {
		int userId = call.getInt("userID");
		if (AccountApi.user(userId) == null) {
			return null;
		}
		return addresses.computeIfAbsent(userId, id -> new ArrayList<JSONObject>());
	}

	private static JSONObject find(List<JSONObject> list, int id) {
		for (JSONObject address : list) {
			if (address.getIntValue("CustomerContactID") == id) {
				return address;
			}
		}
		return null;
	}

	/** Takes the fields the app sends into the address; gives the reason when they don't make one. */
	private static String fill(StubServer server, JSONObject address, JSONObject fields) {
		if (fields == null) {
			return "地址信息不完整";
		}
		int province = fields.getIntValue("Provinces");
		int city = fields.getIntValue("City");
		int area = fields.getIntValue("Xian");
		String provinceName = name(server, "provinces", province, null, 0);
		String cityName = city == 0 ? "" : name(server, "cities", city, "ProvinceID", province);
		String areaName = area == 0 ? "" : name(server, "areas", area, "CityID", city);
		if (provinceName == null || cityName == null || areaName == null) {
			return "请选择所在地区";
		}
		String detail = fields.getString("AddressDetail");
		String name = fields.getString("ContactName");
		String phone = fields.getString("ContactPhone");
		if (detail == null || detail.trim().isEmpty()) {
			return "请填写详细地址";
		}
		if (name == null || name.trim().isEmpty()) {
			return "请填写联系人";
		}
		if (phone == null || !phone.matches("\\d{11}")) {
			return "请输入正确的手机号";
		}
		address.put("Provinces", province);
		address.put("City", city);
		address.put("Xian", area);
		address.put("AddressDetail", detail);
		address.put("ContactPhone", phone);
		address.put("ContactName", name);
		address.put("FlgDefault", fields.getIntValue("FlgDefault") == 1 ? 1 : 0);
		address.put("fulladdress", provinceName + cityName + areaName + detail);
		return null;
	}

	/** A user has at most one default address: the one just made default wins. */
	private static void keepOneDefault(List<JSONObject> list, JSONObject changed) {
		if (changed.getIntValue("FlgDefault") == 1) {
			for (JSONObject address : list) {
				if (address != changed) {
					address.put("FlgDefault", 0);
				}
			}
		}
	}

	/** The regions of one seed list (all, or those whose parent field has this value) as Key and Value. */
	private static JSONArray regions(StubServer server, String list, String parentField, int parent) {
		JSONArray regions = new JSONArray();
		for (Object o : server.seedArray(list)) {
			JSONObject region = (JSONObject) o;
			if (parentField == null || region.getIntValue(parentField) == parent) {
				JSONObject item = new JSONObject(true);
				item.put("Key", region.getIntValue("Key"));
				item.put("Value", region.getString("Value"));
				regions.add(item);
			}
		}
		return regions;
	}

	/** The name of a region that lies in this parent, or null. */
	private static String name(StubServer server, String list, int key, String parentField, int parent) {
		for (Object o : regions(server, list, parentField, parent)) {
			if (((JSONObject) o).getIntValue("Key") == key) {
				return ((JSONObject) o).getString("Value");
			}
		}
		return null;
	}
}
