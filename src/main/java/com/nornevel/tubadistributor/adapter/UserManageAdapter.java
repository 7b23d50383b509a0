/*
 * Binds each list row to a UserManageBean and picks the icon and label from its type. Type 1 and
 * type 2 each get their own icon and name text; type 1 puts a nickname label before the user
 * value, and type 2 shows the value alone.
 */
package com.nornevel.tubadistributor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.UserManageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class UserManageAdapter extends BaseQuickAdapter {
    private ImageView iconView;
    private TextView nameView;
    private TextView nicknameView;

    public UserManageAdapter() {
        super(R.layout.item_usermanage);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        // The cast throws ClassCastException if the adapter's data holds anything other than a
        // UserManageBean.
        fillView(holder, (UserManageBean) o);
    }

    protected void fillView(BaseViewHolder holder, final UserManageBean data) {
        iconView = holder.getView(R.id.iv_icon);
        nameView = holder.getView(R.id.tv_name);
        nicknameView = holder.getView(R.id.tv_nickname);
        // Types other than 1 and 2 set nothing, so the row keeps whatever its views already show.
        if(data.getType() == 1){
            iconView.setImageResource(R.mipmap.wx_icon);
            nameView.setText("微信");
            nicknameView.setText("昵称："+data.getUser());
        }else if(data.getType() == 2){
            iconView.setImageResource(R.mipmap.zfb_icon);
            nameView.setText("支付宝");
            nicknameView.setText(""+data.getUser());
        }

    }
}
