/*
 * Turns a JSON response string into a LaundryBean2, reading the top-level status fields first and
 * then turning each element of the "data" array into a LaundryData2 in the bean's list. Numeric
 * item fields go through dealInt and dealFloat, which give 0 for JSON null, absent or unreadable
 * values, while string fields use getString and throw when absent.
 */
package com.syrotor.android.chs.life;

import com.syrotor.android.chs.bean.LaundryBean2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {
	
	public static LaundryBean2 getLaundryBean(String jsonString){
		LaundryBean2 bean = new LaundryBean2();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			bean.setIsSuccessful(jsonObject.getBoolean("isSuccessful"));
			bean.setErrMessage(jsonObject.getString("errMessage"));
			bean.setWarningMessage(jsonObject.getString("warningMessage"));
			bean.setTotalDataCount(jsonObject.getInt("totalDataCount"));
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			int size = jsonArray.length();
			List<LaundryBean2.LaundryData2> datalist = new ArrayList<LaundryBean2.LaundryData2>();
			// The list is attached before the loop, so if parsing stops early, items already added
			// stay on the returned bean.
			bean.setData(datalist);
			for(int i=0;i<size;i++){
				// LaundryData2 is an inner class, so each item is created through the bean
				// instance.
				LaundryBean2.LaundryData2 item = bean.new LaundryData2();
				JSONObject data = jsonArray.getJSONObject(i);
				item.setCategoryName(data.getString("CategoryName"));
				item.setFlgTime(dealInt(data, "FlgTime"));
				item.setServiceFee(dealFloat(data, "ServiceFee"));
				item.setNoServiceFee(dealFloat(data, "noServiceFee"));
				item.setCategoryID(dealInt(data, "CategoryID"));
				item.setTimeStart(data.getString("TimeStart"));
				item.setTimeEnd(data.getString("TimeEnd"));
				item.setSupplyCode(data.getString("SupplyCode"));
				item.setSupplyID(dealInt(data, "SupplyID"));
				item.setSupplyName(data.getString("SupplyName"));
				// An item is added only after every field is read, so a failing field drops that
				// item and all later ones.
				datalist.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	// Reads an int field, giving 0 when it is JSON null or cannot be read
	private static int dealInt(JSONObject jsonObject,String key){
		int result = 0;
		String value;
		try {
			value = jsonObject.get(key).toString();
			// JSONObject.NULL prints as "null", so a JSON null gives 0 instead of reaching getInt.
			if(value != null && value != "null" && !value.equals("null")){
				// getInt also accepts numeric strings, so "12" gives 12, while a non-numeric
				// string throws and leaves 0.
				result = jsonObject.getInt(key);
			}else{
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// Reads a float field, giving 0 when it is JSON null or cannot be read
	private static float dealFloat(JSONObject jsonObject,String key){
		float result = 0;
		String value;
		try {
			value = jsonObject.get(key).toString();
			if(value != null && value != "null" && !value.equals("null")){
				// Parses the value's text, so 12.5 becomes "12.5" and then 12.5f, while text like
				// "abc" throws and leaves 0.
				result = Float.parseFloat(value);
			}else{
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
