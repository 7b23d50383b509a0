/*
 * Password-login screen contract: a base view plus returnLogin after success.
 */
package com.nornevel.tubadistributor.ui.login;

import com.prinelio.base_code.base.inter.IBaseView;

public interface PwdLoginView extends IBaseView {
    void returnLogin();
}
