/*
 * Callbacks the register presenter uses: start the countdown, show or hide the password, report
 * the mode.
 */
package com.nornevel.tubadistributor.ui.register;

import com.prinelio.base_code.base.inter.IBaseView;

public interface RegisterView extends IBaseView{
    void returnCode();
    //是否显示密码输入框
    void canSetPass(boolean visible);
    //来源页面
    String fromActivity();
}
