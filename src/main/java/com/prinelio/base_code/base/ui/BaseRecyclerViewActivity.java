/*
 * Single-layout counterpart of the multi-layout base list activity. Its inner adapter passes every
 * row bind to the activity's callback, and paging starts at page 0 with 10 items per page.
 */
package com.prinelio.base_code.base.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseRecyclerViewActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    protected int pageIndex = 0;
    protected int pageSize = 10;
    /**
     * Every adapter instance of this activity shares this callback through its host reference.
     */
    private IRecyclerView itemLayoutCallback;
    public interface IRecyclerView<T> {
        void setItemLayoutView(BaseViewHolder helper, T item);
    }

    protected class BaseRecyclerAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
        BaseRecyclerViewActivity host = BaseRecyclerViewActivity.this;

        protected BaseRecyclerAdapter() {
            super(0);
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            // Without a callback, the row is left as inflated.
            if (host.itemLayoutCallback != null) {
                host.itemLayoutCallback.setItemLayoutView(helper, item);
            }
        }
    }
}
