package com.nornevel.component_mine.ui.activity.bindwxorali;

import com.nornevel.component_mine.bean.RelnameBean;
import com.prinelio.base_code.base.inter.IBaseView;

/**
 * The WeChat / Alipay binding screen.
 */
public interface BindWxorAliView extends IBaseView {

    void reLoad();

    /** The accounts already bound; null before they are loaded. */
    void reFreshUI(RelnameBean bean);

    /** WeChat is now bound under this name. */
    void wxName(String name);

    /** Alipay is now bound under this user id. */
    void aliName(String name);

    /** The signed auth info string to hand to Alipay's AuthTask. */
    void loadAli(String info);
}
