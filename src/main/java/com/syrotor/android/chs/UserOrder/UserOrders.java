/*
 * Wrapper holding a list of UserOrder under the key userOrder.
 */
package com.syrotor.android.chs.UserOrder;

import java.util.List;

/**
 * 订单列表（userOrder）
 */
public class UserOrders {

	private List<UserOrder> userOrder;

	public List<UserOrder> getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(List<UserOrder> userOrder) {
		this.userOrder = userOrder;
	}
}
