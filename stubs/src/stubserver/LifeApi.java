/* Part of the stub server: the life-services catalogue (recommended goods, ...). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class LifeApi {

	private LifeApi() {
	}

	static void register(StubServer server) {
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
	}
}
