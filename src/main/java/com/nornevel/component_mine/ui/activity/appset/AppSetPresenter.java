/*
 * Holds the context, the view and the user storage for the settings screen, but declares no
 * operations beyond its constructor; the disposables list starts empty and nothing here adds to
 * it.
 */
package com.nornevel.component_mine.ui.activity.appset;

import android.content.Context;

import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppSetPresenter {
	
	protected List<Disposable> disposables = new ArrayList<>();
	private AppSetView view;
	private WeakReference<AppSetView> viewRef;
	private Context context;
	private UserStorage userStorage;

	public AppSetPresenter(Context context, AppSetView view) {
		this.view = view;
		this.context = context;
		viewRef = new WeakReference<AppSetView>(this.view);
		// Reassigning from the weak reference returns the same object, because the strong field
		// still holds it.
		this.view = viewRef.get();
		userStorage = BaseApplication.getInstance().getUserStorage();
	}

}
