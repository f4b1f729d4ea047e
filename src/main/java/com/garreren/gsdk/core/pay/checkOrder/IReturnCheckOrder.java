package com.garreren.gsdk.core.pay.checkOrder;

/**
 * 由游戏设置的订单查询结果接收者
 */
public interface IReturnCheckOrder {
}
