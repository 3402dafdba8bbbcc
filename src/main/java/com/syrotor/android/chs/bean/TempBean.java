/*
 * Serializable holder for one list of AddressXBean.AddressBean entries, which starts empty;
 * setList replaces the list reference rather than copying entries.
 */
package com.syrotor.android.chs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TempBean implements Serializable {

    List<AddressXBean.AddressBean> list=new ArrayList<>();

    public List<AddressXBean.AddressBean> getList() {
        return list;
    }

    public void setList(List<AddressXBean.AddressBean> list) {
        this.list = list;
    }


}
