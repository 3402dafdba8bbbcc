package com.syrotor.android.chs.life;

import com.syrotor.android.chs.bean.LaundryBean2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {
	
	/**
	 * Any parse failure is only printed, so callers always get a bean, possibly partly filled up
	 * to the field that failed.
	 */
	public static LaundryBean2 getLaundryBean(String JSONString){
		LaundryBean2 bean = new LaundryBean2();
		try {
			JSONObject jsonObject = new JSONObject(JSONString);
			bean.setIsSuccessful(jsonObject.getBoolean("isSuccessful"));
			bean.setErrMessage(jsonObject.getString("errMessage"));
			bean.setWarningMessage(jsonObject.getString("warningMessage"));
			bean.setTotalDataCount(jsonObject.getInt("totalDataCount"));
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			int size = jsonArray.length();
			List<LaundryBean2.LaundryData2> datalist = new ArrayList<LaundryBean2.LaundryData2>();
			bean.setData(datalist);
			for(int i=0;i<size;i++){
				// LaundryData2 is an inner class, so each item is created on this bean.
				LaundryBean2.LaundryData2 bean2 = bean.new LaundryData2();
				JSONObject data = jsonArray.getJSONObject(i);
				// A missing string field throws and ends the loop, leaving later items unread.
				bean2.setCategoryName(data.getString("CategoryName"));
				bean2.setFlgTime(dealInt(data, "FlgTime"));
				bean2.setServiceFee(dealFloat(data, "ServiceFee"));
				bean2.setNoServiceFee(dealFloat(data, "noServiceFee"));
				bean2.setCategoryID(dealInt(data, "CategoryID"));
				bean2.setTimeStart(data.getString("TimeStart"));
				bean2.setTimeEnd(data.getString("TimeEnd"));
				bean2.setSupplyCode(data.getString("SupplyCode"));
				bean2.setSupplyID(dealInt(data, "SupplyID"));
				bean2.setSupplyName(data.getString("SupplyName"));
				datalist.add(bean2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	// Reads an int field, giving 0 when it is JSON null or cannot be read
	private static int dealInt(JSONObject jsonObject,String message){
		int result = 0;
		String value;
		try {
			value = jsonObject.get(message).toString();
			// JSON null prints as "null", so this text check catches it; a missing key throws in
			// get and leaves 0.
			if(value != null && value != "null" && !value.equals("null")){
				result = jsonObject.getInt(message);
			}else{
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// Reads a float field, giving 0 when it is JSON null or cannot be read
	private static float dealFloat(JSONObject jsonObject,String message){
		float result = 0;
		String value;
		try {
			value = jsonObject.get(message).toString();
			if(value != null && value != "null" && !value.equals("null")){
				// Parsing the text accepts both 3.5 and "3.5", giving 3.5f.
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
