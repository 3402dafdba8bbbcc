/*
 * Gson target for a submit reply whose data carries a file access path plus the member and order
 * ids.
 */
package com.syrotor.android.chs.rent.Bean;

/**
 * 此类用于用与重数据封装
 */
public class SubmitBean {
    public Res res;
    public String code;

    public class Res {
        public Data data;
        public String msg;
    }
    public class Data {
        public String fileAccessPath;
        public String memberId;
        public String orderId;
    }
}
