/*
 * Holds the settings view, its context, and the user storage taken from the application, plus a
 * list meant for RxJava disposables. It has no further behavior.
 */
package com.nornevel.tubadistributor.ui.appset;

import android.content.Context;

import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppSetPresenter {

    private AppSetView view;
    private Context context;
    private UserStorage userStorage;
    private WeakReference<AppSetView> viewRef;

    protected List<Disposable> disposables = new ArrayList<>();


    public AppSetPresenter(Context context, AppSetView view) {
        this.view = view;
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        // Reading the weak reference right after creating it returns the same view, so view still
        // holds a strong reference.
        this.view = viewRef.get();
        userStorage = BaseApplication.getInstance().getUserStorage();
    }

}
