/*
 * Lists what PayPresenter needs from the pay screen: its flag and order number, and callbacks to
 * launch each SDK or the password popup.
 */
package com.prinelio.lib_pay.pay;

import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.lib_pay.bean.AlipayBean;
import com.prinelio.lib_pay.bean.WxpayBean;

public interface DoPayView extends IBaseView {

    void refreshUI();
    int getFlag();
    void payAliSdk(AlipayBean bean);
    void payWxSdk(WxpayBean bean);

    void showPayPasswordInput();

    String getSn();
}
