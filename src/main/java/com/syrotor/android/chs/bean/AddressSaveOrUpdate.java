/*
 * Plain Serializable holder with public fields. Province, City and Xian hold region keys as ints,
 * and FlgDefault holds the default flag as an int.
 */
package com.syrotor.android.chs.bean;

import java.io.Serializable;

/**
 * 添加(type 1)或修改(type 2)地址时，在界面之间传递并提交的地址信息
 */
public class AddressSaveOrUpdate implements Serializable {
    public int type;
    public int Province;
    public int City;
    public int Xian;
    public String AddressDetail;
    public String ContactName;
    public String ContactPhone;
    public int FlgDefault;
}
