/*
 * Adds nothing to IBaseView; AppSetActivity implements it and passes itself to AppSetPresenter.
 */
package com.nornevel.component_mine.ui.activity.appset;

import com.prinelio.base_code.base.inter.IBaseView;

public interface AppSetView extends IBaseView {
	
}
