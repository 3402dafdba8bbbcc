/*
 * Screen that sets up an order list adapter and can fill it from a server. getLcList sends a
 * blocking HTTP GET. On status 200 it parses the body as a JSON object whose "data" holds an array
 * of entries. Each entry becomes a Hashtable row of order fields, parsed invoice pictures and
 * repair-shop details, and the rows are appended to the adapter's data list before the adapter is
 * notified. onResume and onPause report page start, page end and session time to the Umeng
 * analytics agent.
 */
package com.syrotor.android.chs.servertime;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.LifeCircle.LifeCircleAdapter;
import com.syrotor.android.chs.R;
import com.syrotor.android.chs.net.ServerSetting;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class servertime_hourActivity extends BaseActivity implements
		View.OnClickListener {

	/** 请求List控件 */
	private ListView listView;

	private LifeCircleAdapter lifecircleadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servertime_hour);

		lifecircleadapter = new LifeCircleAdapter(this, new ArrayList<Hashtable<String, Object>>(), null, null);
		registerOnClick();
	}

	private void registerOnClick() {
	}

	@Override
	public void onClick(View v) {
	}

	/** 获取生活线圈列表项数据 **/
	public void getLcList() {
		StringBuilder url = new StringBuilder(ServerSetting.local("http://203.0.113.20/Setting/GetOrders"));
		HttpGet httpGet = new HttpGet(url.toString());
		HttpResponse httpResponse = null;
		try {
			// execute blocks until the response arrives, so getLcList cannot run on the main
			// thread; a non-200 status is ignored without a message.
			httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jsonObject;
				JSONArray dataModel = null;
				String isSuccessful;
				JSONObject jsdata = null;
				String data;
				try {
					jsonObject = new JSONObject(strResult);
					// "data" is read as a string and parsed again as a JSON array.
					data = jsonObject.getString("data");
					dataModel = new JSONArray(data);
					// The value is compared as text, so a JSON boolean true and the string "true"
					// both pass.
					isSuccessful = jsonObject.get("isSuccessful").toString();

					if (isSuccessful.equals("true")) {
						if (dataModel != null) {
							List<Hashtable<String, Object>> listContent = new ArrayList<Hashtable<String, Object>>();
							// Rows are collected in a local list and added only after the loop
							// ends. A JSONException on any entry, such as a missing "order" or
							// "invoicePic", therefore discards the whole batch instead of adding
							// part of it.
							for (int i = 0; i < dataModel.length(); i++) {
								Hashtable<String, Object> table = new Hashtable<String, Object>();
								jsdata = (JSONObject) dataModel.get(i);
								JSONObject jso = jsdata.getJSONObject("order");
								String pics = jsdata.getString("invoicePic");
								JSONObject repairshop = jsdata
										.optJSONObject("repairshop");

								// invoicePic arrives as a string holding a JSON array and is
								// stored in the row already parsed.
								JSONArray picsModel = new JSONArray(pics);

								// Fields copied with get are required: a missing key throws
								// JSONException, while a JSON null is stored as JSONObject.NULL
								// rather than Java null.
								table.put("orderID", jso.get("orderID"));
								table.put("userID", jso.get("userID"));
								table.put("repairShopID",
										jso.get("repairShopID"));
								table.put("orderNo", jso.get("orderNo"));
								table.put("orderState", jso.get("orderState"));
								table.put("orderDate", jso.get("orderDate"));

								table.put("preorderDate",
										jso.get("preorderDate"));
								// isNull is true for both an absent key and a JSON null. Those
								// cases become an empty string, since Hashtable.put rejects null
								// values and every row then has the key.
								if (jso.isNull("carBrand")) {
									table.put("carBrand", "");
								} else {
									table.put("carBrand", jso.get("carBrand"));
								}

								if (jso.isNull("carModel")) {
									table.put("carModel", "");
								} else {
									table.put("carModel", jso.get("carModel"));
								}
								table.put("orderValue", jso.get("orderValue"));
								table.put("refund", jso.get("refund"));

								if (jso.isNull("refundTitle")) {
									table.put("refundTitle", "");
								} else {
									table.put("refundTitle",
											jso.get("refundTitle"));
								}

								if (jso.isNull("carDescription")) {
									table.put("carDescription", "");
								} else {
									table.put("carDescription",
											jso.get("carDescription"));
								}

								if (jso.isNull("contactName")) {
									table.put("contactName", "");
								} else {
									table.put("contactName",
											jso.get("contactName"));
								}

								if (jso.isNull("contactPhone")) {
									table.put("contactPhone", "");
								} else {
									table.put("contactPhone",
											jso.get("contactPhone"));
								}

								if (jso.isNull("comment")) {
									table.put("comment", "");
								} else {
									table.put("comment", jso.get("comment"));
								}

								table.put("invoicePic", picsModel);

								// optJSONObject yields null for a missing or non-object value, and
								// the three shop fields then default to empty strings. When the
								// object is present, each of its three keys is required.
								if (repairshop != null) {
									table.put("repairShopName",
											repairshop.getString("repairShopName"));
									table.put("discount",
											repairshop.getString("discount"));
									table.put("imageURL",
											repairshop.getString("imageURL"));
								} else {
									table.put("repairShopName", "");
									table.put("discount", "");
									table.put("imageURL", "");
								}
								listContent.add(table);
							}
							lifecircleadapter.getDataList().addAll(
									listContent);
							lifecircleadapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics pair
		// closes.
		MobclickAgent.onPageStart("servertime_hourActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("servertime_hourActivity");
		MobclickAgent.onPause(this);
	}
}
