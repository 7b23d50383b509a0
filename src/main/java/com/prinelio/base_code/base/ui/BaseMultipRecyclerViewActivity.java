/*
 * Base activity for lists whose rows use several layouts. Its inner adapter hands each row's
 * binding to a callback held by the activity, so rows are drawn from outside the adapter. Paging
 * starts at page 0 with 10 items per page.
 */
package com.prinelio.base_code.base.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseMultipRecyclerViewActivity<T extends MultiItemEntity> extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    protected int pageIndex = 0;
    protected int pageSize = 10;
    /**
     * The adapter reads this on every bind; while it is null, rows are created but left unfilled.
     */
    private IRecyclerView itemLayoutCallback;

    public interface IRecyclerView<T> {
        void setItemLayoutView(BaseViewHolder helper, T item);
    }

    public class BaseMultiRecyclerAdapter extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {
        BaseMultipRecyclerViewActivity host = BaseMultipRecyclerViewActivity.this;

        protected BaseMultiRecyclerAdapter() {
            super(null);
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            bindItemLayout(helper, item);
        }

        protected void bindItemLayout(BaseViewHolder helper, T item) {
            if (host.itemLayoutCallback != null) {
                host.itemLayoutCallback.setItemLayoutView(helper, item);
            }
        }
    }
}
