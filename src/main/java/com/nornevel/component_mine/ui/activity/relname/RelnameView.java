/*
 * Callbacks the real-name presenter drives: refreshUi receives the loaded record, alongside hooks
 * for ID-card data and reloading.
 */
package com.nornevel.component_mine.ui.activity.relname;

import com.nornevel.component_mine.bean.RelnameAuthBean;
import com.nornevel.component_mine.bean.SFZBean;
import com.prinelio.base_code.base.inter.IBaseView;

/**
 * @Discription 实名认证View
 */

public interface RelnameView extends IBaseView {
    void refreshUi(RelnameAuthBean userAuth);

    void setSFZString(SFZBean data);

    void reLoad();
}
