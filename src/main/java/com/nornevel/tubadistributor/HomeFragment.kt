/*
 * Home screen registered with the router; it inflates only the loading-help layout, reports no
 * loading target, and leaves every other LazyFragment hook empty, so no views are wired, no
 * requests are sent and lazy loading does nothing.
 */
package com.nornevel.tubadistributor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.prinelio.base_code.base.ui.LazyFragment

/**
 * 主页。
 */
@Route(path = "/home/HomeFragment")
class HomeFragment : LazyFragment() {

    override fun inflateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Any {

        return R.layout.loading_help_view
    }

    override fun getLoadingTarget(): View? = null

    override fun initViews(view: View) {

    }

 override fun onDestroyView() {
        super.onDestroyView()


    }

    override fun initRequest() {


    }


    @SuppressLint("ResourceAsColor")
    override fun initListener() {

    }

    override fun lazyLoad() {

    }
}
