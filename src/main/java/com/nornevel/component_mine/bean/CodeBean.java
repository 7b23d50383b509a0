package com.nornevel.component_mine.bean;

/**
 * data of the pay-password code answer (getPayPassCode). The screen reads nothing from it: only
 * that the code was sent.
 */
public class CodeBean {
}
