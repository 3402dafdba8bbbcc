/*
 * Base class for canned responses: subclasses supply JSON text through getJsonData, and two
 * builders wrap either that text or an error message in a new Response.
 */
package com.syrotor.android.chs.mockdata;

import com.syrotor.android.chs.net.Response;

public abstract class MockService {
	/**
	 * Marks success with empty warning and error messages. The total count is set to 0 whatever
	 * the payload holds, and the data is the subclass's JSON string, left unparsed.
	 */
	public Response getSuccessResponse() {
		Response response = new Response();
		response.setIsSuccessful(true);
		response.setWarningMessage("");
		response.setErrMessage("");
		response.setTotalDataCount(0);
		response.setData(getJsonData());
		return response;
	}
	
	/**
	 * Sets only the failure flag and the given message. Data, warning and count stay as a newly
	 * constructed Response has them.
	 */
	public Response getFailResponse(int errorType, String errorMessage) {
		Response response = new Response();
		response.setIsSuccessful(false);
		response.setErrMessage(errorMessage);
		return response;
	}
	
	/**
	 * Must return the JSON text that getSuccessResponse stores as the response data.
	 */
	public abstract String getJsonData();
}
