package com.nornevel.component_mine.bean;

/**
 * data of the password answers (ModPass, setPaypass, modPaypass, ResetPass). The screens read
 * nothing from it: only that the request succeeded.
 */
public class AccountBean {
}
