/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.prinelio.base_code.bean.event;

public class PayGongdeEvent {
}
