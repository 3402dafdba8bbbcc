/*
 * Dispatches a named API call. The URL entry is looked up by its key; a mock class then produces a
 * canned response that reaches the callback synchronously, or else a real HTTP request is
 * registered with the activity's RequestManager and run on a shared thread pool. When no entry is
 * found nothing happens and the callback is never called.
 */
package com.syrotor.android.chs.net;

import android.util.Log;

import com.syrotor.android.chs.BaseActivity;
import com.syrotor.android.chs.mockdata.MockService;

import java.util.List;

public class RemoteService {
    
    private static RemoteService service = null;
    
    public synchronized static RemoteService getInstance() {
        if (service == null) {
            service = new RemoteService();
        }
        return service;
    }
    
    private RemoteService() {
    }
    
    /**
     * 根据API_KEY调用远程接口
     * 
     * @param api
     *            API_KEY
     * @param parameters
     *            调用接口提供参数
     * @param callback
     * @param postJson true使用post json ,false 使用post httpformdata
     */
    public void invoke(final BaseActivity context, final String api, final List<RequestParameter> parameters, final RequestCallback callback,boolean isForce, boolean postJson, String postType) {
        // 从配置文件中查找api
        URLData urlData = UrlConfigManager.findURL(context, api);
        // With isForce, expires is set to 0 before the request is built, so the value logged below
        // is 0.
        if (isForce && null != urlData) {
            urlData.setExpires(0);
        }
        if (null != urlData) {
            // 测试自用，如果为null,而不是空字符串调用正式接口
            if (null != urlData.getMockClass()) {
                try {
                    // Class 类的局部实例对象mockClass
                    Class mockClass = Class.forName(urlData.getMockClass());
                    // mockClass对象实例 （数据）
                    MockService mockService = (MockService) mockClass.newInstance();
                    // 返回成功Response对象
                    Response response = mockService.getSuccessResponse();
                    // 数据回调类CallBack不为空
                    if (null != callback) {
                        // 返回成功是否失败 errMessage错误信息
                        if (!response.getIsSuccessful()) {
                            callback.onFail(response.getErrMessage());
                        } else {
                            callback.onSuccess(response.getData(), String.valueOf(response.getTotalDataCount()));
                        }
                    }
                } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                    // Reflection failures reach onFail as the exception's toString text.
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onFail(String.valueOf(e));
                    }
                }
            } else {
                Log.d("Inn", String.valueOf(urlData.getExpires()));
                // createRequest also adds the request to the activity's list, so cancelRequest can
                // abort it later.
                HttpRequest request=context.getRequestManager().createRequest(urlData, parameters, callback, postJson,postType);
                DefaultThreadPool.getInstance().execute(request);
            }
        }
        
    }
    
}
