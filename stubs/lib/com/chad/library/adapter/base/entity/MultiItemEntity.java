// Stand-in for BRVAH (BaseRecyclerViewAdapterHelper), not served for the support library here.
package com.chad.library.adapter.base.entity;

/** An item of a multi-type list: its type selects the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
