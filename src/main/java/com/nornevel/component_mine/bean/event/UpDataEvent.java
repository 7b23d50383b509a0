/*
 * Carries no data; only its type distinguishes it from other events.
 */
package com.nornevel.component_mine.bean.event;

public class UpDataEvent {

}
