package com.nornevel.component_mine.ui.activity.headset;

import com.nornevel.tubadistributor.bean.UserInfo;
import com.prinelio.base_code.base.inter.IBaseView;

/**
 * The profile hub (/mine/UserDataActivity).
 */
public interface UserDataView extends IBaseView {

    void reLoad();

    /** The user's profile (User/UserInfo). */
    void reFreshUi(UserInfo userInfo);
}
