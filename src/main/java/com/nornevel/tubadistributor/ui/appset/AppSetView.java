/*
 * Settings view contract; declares nothing beyond IBaseView.
 */
package com.nornevel.tubadistributor.ui.appset;

import com.prinelio.base_code.base.inter.IBaseView;

public interface AppSetView extends IBaseView {

}
