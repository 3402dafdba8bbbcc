/*
 * Carries a call result: RemoteService calls onFail with errMessage when isSuccessful is false,
 * and otherwise calls onSuccess with data and totalDataCount as text.
 */
package com.syrotor.android.chs.net;

public class Response {
    
    /**
     * Defaults to false, so a response whose flag is never set is reported through onFail.
     */
    private boolean isSuccessful;
    
    private String errMessage;
    
    private String warningMessage;
    
    /**
     * Defaults to 0, so an unset count reaches the callback as "0".
     */
    private int totalDataCount;
    
    private String data;
    
    public void setIsSuccessful(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }
    
    public boolean getIsSuccessful() {
        return isSuccessful;
    }
    
    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }
    
    public String getErrMessage() {
        return errMessage;
    }
    
    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }
    
    public String getWarningMessage() {
        return warningMessage;
    }
    
    public void setTotalDataCount(int totalDataCount) {
        this.totalDataCount = totalDataCount;
    }
    
    public int getTotalDataCount() {
        return totalDataCount;
    }
    
    public void setData(String data) {
        this.data = data;
    }
    
    public String getData() {
        return data;
    }
    
}
