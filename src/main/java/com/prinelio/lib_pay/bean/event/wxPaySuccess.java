/*
 * Carries no data; posting it signals that a payment has succeeded.
 */
package com.prinelio.lib_pay.bean.event;

public class wxPaySuccess {

}
