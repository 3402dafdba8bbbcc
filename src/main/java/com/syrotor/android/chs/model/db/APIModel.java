/*
 * Holds the outcome of an API call as a success flag, false until set, plus an error message that
 * stays null until set.
 */
package com.syrotor.android.chs.model.db;

public class APIModel {
    
    /**
     * 是否成功
     */
    private boolean isSuccessful;
    
    /**
     * 错误信息
     */
    private String errMessage;
    
    public boolean isSuccessful() {
        return isSuccessful;
    }
    
    public String getErrMessage() {
        return errMessage;
    }
    
    public void setSuccessful(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }
    
    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }
    
}
