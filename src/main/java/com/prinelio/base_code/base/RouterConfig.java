package com.prinelio.base_code.base;

/**
 * Route extras: a route whose extras equal NEED_LOGIN is only opened for a signed-in user.
 */
public class RouterConfig {

    public static final int NEED_LOGIN = 110110;
}
