/*
 * Binds product beans to rows and, in modes 1 and 2, tracks the checked products by id in
 * checkedIds, so a checkbox keeps its state when views are recycled. Checking a box opens the
 * price dialog; confirming it adds the id and reports the entered values through OnCheckData,
 * while any other dismissal unchecks the box again. Unchecking, whether by hand or by that
 * dismissal, removes the id and reports a cancel. The listener is read at the moment of each
 * report, so one set later misses the earlier reports, and the dialog width is read from the
 * activity.
 */
package com.nornevel.tubadistributor.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.SelectProductBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.DensityUtils;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFactory;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashSet;
import java.util.Set;

/**
 * <b>类名称：ProductAdapter</b>
 * Product rows (item_product) of the product screens.
 * mode 0: pick one product (the caller handles the row tap); mode 1: pick products to sell and
 * mode 2: pick products for exclusive agency (a checkbox per row; checking asks for the rebate,
 * profit and freight in dialog_addproduct and hands them to OnCheckData); mode 3: the dealer's own
 * products on the home screen.
 * flag "0": the rows are the dealer's own products and show the rebate and profit set for them;
 * flag "1": catalogue rows.
 **/

public class ProductAdapter extends BaseQuickAdapter {

    /**
     * Takes the values 0 to 3 described in the class comment; only 1 and 2 show the checkbox.
     */
    private int mode;
    private Activity activity;
    /**
     * Used only to create the price dialog.
     */
    private FragmentManager fragmentManager;
    private String flag;
    private OnCheckData onCheckData;
    /** ids of the checked rows, so a row keeps its check when it is bound again */
    private Set<String> checkedIds = new HashSet<>();

    public ProductAdapter(int mode, Activity activity, FragmentManager fragmentManager, String flag) {
        super(R.layout.item_product);
        this.mode = mode;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.flag = flag;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnCheckData(OnCheckData onCheckData) {
        this.onCheckData = onCheckData;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is raw, so every item is cast here; an item of any other type throws
        // ClassCastException.
        bindProduct(helper, (SelectProductBean.DataBean) item);
    }

    protected void bindProduct(final BaseViewHolder holder, final SelectProductBean.DataBean bean) {
        ImageView picView = holder.getView(R.id.iv_pic);
        TextView nameView = holder.getView(R.id.tv_name);
        TextView priceView = holder.getView(R.id.tv_price);
        TextView payTypeView = holder.getView(R.id.tv_fkfs);
        TextView countView = holder.getView(R.id.tv_count);
        TextView rebateView = holder.getView(R.id.tv_rebate);
        TextView newView = holder.getView(R.id.tv_new);
        final CheckBox checkBox = holder.getView(R.id.cb_select);

        GlideImageLoader.load(bean.getPic(), picView);
        nameView.setText(bean.getProductname());
        priceView.setText("￥" + bean.getWebprice());
        // pt "1" shows full payment; any other value, including null, shows instalments.
        if ("1".equals(bean.getPt())) {
            payTypeView.setText("付款方式：全款");
        } else {
            payTypeView.setText("付款方式：分期付");
        }
        countView.setText("已售：" + bean.getSellcount() + "台");
        newView.setVisibility(bean.getIsnew() == 1 ? View.VISIBLE : View.GONE);

        // Example: rebate 500 and broker 8 read "补贴：￥500    利润：8%"; for any flag other than "0"
        // the line is hidden.
        if ("0".equals(flag)) {
            rebateView.setVisibility(View.VISIBLE);
            rebateView.setText("补贴：￥" + bean.getRebate() + "    利润：" + bean.getBroker() + "%");
        } else {
            rebateView.setVisibility(View.GONE);
        }

        // Cleared before setChecked: a recycled view still carries the listener of the product it
        // showed before, and restoring the state would otherwise fire that listener, opening a
        // dialog or reporting a cancel for the other product.
        checkBox.setOnCheckedChangeListener(null);
        if (mode == 1 || mode == 2) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(checkedIds.contains(bean.getId()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Read when the box changes, not when the row is bound, so it follows rows
                    // that have moved since; RecyclerView returns -1 (NO_POSITION) while the row
                    // is being removed.
                    int position = holder.getAdapterPosition();
                    if (isChecked) {
                        askPrices(checkBox, bean, position);
                    } else {
                        // Also runs when a dismissed dialog unchecks the box, so listeners receive
                        // a cancel for an id that was never reported as checked.
                        checkedIds.remove(bean.getId());
                        if (onCheckData != null) {
                            onCheckData.OnCheckCancelListener(bean.getId(), position);
                        }
                    }
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the rebate (补贴), profit (利润, only for pt "2") and freight (运费) of a checked
     * product. Confirming hands them on; closing the dialog without confirming unchecks the row.
     */
    private void askPrices(final CheckBox checkBox, final SelectProductBean.DataBean bean, final int position) {
        // A one-element array, because the anonymous listeners below may only capture final
        // variables but must both set and read this flag.
        final boolean[] confirmed = {false};
        final CustomDialog dialog = DialogFactory.createDialog(fragmentManager, "addproduct", R.layout.dialog_addproduct,
                Gravity.BOTTOM,
                0,
                DensityUtils.getScreenWidth(activity),
                0,
                0.5f,
                true);
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {
                final EditText edBt = view.findViewById(R.id.ed_bt);
                final EditText edFl = view.findViewById(R.id.ed_fl);
                final EditText edPost = view.findViewById(R.id.ed_post);
                LinearLayout llFl = view.findViewById(R.id.ll_fl);
                LinearLayout llType = view.findViewById(R.id.ll_type);
                QMUIRoundButton btn = view.findViewById(R.id.button);
                TextView tvTgj = view.findViewById(R.id.tv_tgj);
                // Only pt "2" shows the profit field and requires it; for any other product broker
                // holds the text of the hidden field.
                final boolean needsBroker = "2".equals(bean.getPt());
                llFl.setVisibility(needsBroker ? View.VISIBLE : View.GONE);
                llType.setVisibility(View.GONE);
                tvTgj.setText(bean.getWebprice());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String rebate = edBt.getText().toString();
                        String broker = edFl.getText().toString();
                        String freight = edPost.getText().toString();
                        // The checks run in the order profit, rebate, freight; the first empty one
                        // toasts and returns, which leaves the dialog open and the box checked.
                        if (needsBroker && CommonUtil.isEmpty(broker)) {
                            CommonUtil.showToast("利润不能为空");
                            return;
                        } else if (CommonUtil.isEmpty(rebate)) {
                            CommonUtil.showToast("补贴不能为空");
                            return;
                        } else if (CommonUtil.isEmpty(freight)) {
                            CommonUtil.showToast("运费不能为空");
                            return;
                        }
                        // Set before dismiss, so the dismiss listener, which may run during
                        // dismiss, sees the confirmation and leaves the box checked.
                        confirmed[0] = true;
                        checkedIds.add(bean.getId());
                        if (onCheckData != null) {
                            onCheckData.OnCheckDataListener(position, rebate, broker, bean.getId(), freight);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setOnDismissListener(new CustomDialog.onDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal that did not go through the confirm button unchecks the box, which
                // in turn runs the unchecked branch of the row's listener.
                if (!confirmed[0]) {
                    checkBox.setChecked(false);
                }
            }
        });
    }

    /**
     * The two callbacks order their arguments differently: the check passes position first, the
     * cancel passes the id first.
     */
    public interface OnCheckData {
        /** a product was checked, with the rebate, profit and freight entered for it */
        void OnCheckDataListener(int position, String rebate, String broker, String id, String freight);

        /** a product was unchecked */
        void OnCheckCancelListener(String id, int position);
    }
}
