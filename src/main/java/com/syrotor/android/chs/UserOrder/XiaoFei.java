/*
 * Wraps one list of XiaoFeiMingXi_Object entries; the setter keeps the given reference, and the
 * getter returns it, or null until set.
 */
package com.syrotor.android.chs.UserOrder;

import java.util.List;

//
// [!!]请注意转换属性中的'int', 'float', 'double',属性.
//
public class XiaoFei {
  private List<XiaoFeiMingXi_Object> XiaoFeiMingXi_Object;

  public void setXiaoFeiMingXi_Object(List<XiaoFeiMingXi_Object> XiaoFeiMingXi_Object) {
    this.XiaoFeiMingXi_Object = XiaoFeiMingXi_Object;
  }
  public List<XiaoFeiMingXi_Object> getXiaoFeiMingXi_Object() {
    return XiaoFeiMingXi_Object;
  }

}
