/*
 * Builds a list of product and rebate pairs and submits it for the current user. The list starts
 * from three aligned extras (name, gid, rebate), and rows are added one at a time from a product
 * picked on another screen plus a typed rebate. The picked product comes back as a SelectBean
 * event, which sets the label and selectedGid that the add button then reads. The submit action
 * joins every row's gid and rebate into two comma lists for the addPro request and closes the
 * screen when the server reports success 1.
 */
package com.nornevel.tubadistributor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.SelectProductAdapter;
import com.nornevel.tubadistributor.bean.ListProBean;
import com.nornevel.tubadistributor.bean.SelectBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择产品
 */
@Route(path = "/app/Select2ProductActivity")
public class Select2ProductActivity extends BaseActivity {

    /**
     * Holds the rows on screen; its data is the only source for the duplicate check and for
     * submission.
     */
    private SelectProductAdapter adapter;
    private TextView tv_cp;
    private EditText ed_bt;
    private Button bt_jxtj;
    private RecyclerView rv_rv;

    /**
     * Gid of the latest picked product; it stays null until the first onProductSelected event
     * arrives.
     */
    private String selectedGid;
    /**
     * Filled at submit time from the adapter rows, with index i matching selectedRebates[i].
     */
    private String[] selectedGids;

    private String[] selectedRebates;

    /**
     * The three extras lists are read by index together, so gids and rebate must be at least as
     * long as names.
     */
    private ArrayList<String> names;
    private ArrayList<String> gids;
    private ArrayList<String> rebate;


    @Override
    protected void initParams() {
        super.initParams();
        // initData loops over these lists, so all three extras must be present before it runs.
        names = extras.getStringArrayList("name");
        gids = extras.getStringArrayList("gid");
        rebate = extras.getStringArrayList("rebate");
    }
    @Override
    protected void initListener() {
        // The right title button acts as submit, sending the rows in their current displayed
        // order.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<ListProBean> list = adapter.getData();
                // An empty list only shows a toast, so submitProducts always gets non-empty
                // arrays.
                if (list.size() != 0) {
                    selectedGids = new String[list.size()];
                    selectedRebates = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        selectedGids[i] = list.get(i).getGid();
                        selectedRebates[i] = list.get(i).getRebate();
                    }
                    submitProducts(selectedGids, selectedRebates);
                } else {
                    CommonUtil.showToast("请添加商品!");
                }


            }
        });

        tv_cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with type 1; the chosen product returns through
                // onProductSelected, not through a result callback.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/SelectProductActivity").withInt("type", 1).navigation();

            }


        });
        bt_jxtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A product is checked first and the rebate second, so only one toast shows per
                // tap.
                if (!tv_cp.getText().equals("请选择产品")) {
                    if ((!CommonUtil.isEmpty(ed_bt.getText().toString()))) {
                        ListProBean result = new ListProBean();
                        result.setName(tv_cp.getText().toString());
                        result.setRebate(ed_bt.getText().toString());
                        // The gid is the one from the last onProductSelected event. The label and the gid
                        // therefore always come from the same pick.
                        result.setGid(selectedGid);
                        List<ListProBean> list = adapter.getData();
                        // With no rows, nothing can clash, so the row is added straight away.
                        if (list.size() == 0) {
                            adapter.addData(result);
                            adapter.notifyDataSetChanged();

                        } else {
                            // flag stays true only when no row has the picked gid; with rows 12
                            // and 7, picking 7 shows the toast and adds nothing.
                            boolean flag = true;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getGid().equals(selectedGid)) {
                                    flag = false;
                                    CommonUtil.showToast("该产品已经添加过了，请重新选择！");
                                }

                            }
                            if (flag) {
                                adapter.addData(result);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        CommonUtil.showToast("请填写好政府补贴！");
                    }
                } else {
                    CommonUtil.showToast("请选择好产品!");
                }
            }
        });

    }

    /**
     * Runs on the main thread because it updates tv_cp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductSelected(SelectBean selectBean) {
        tv_cp.setText(selectBean.getName());
        selectedGid = selectBean.getGid();
    }

    @Override
    public void initView() {
        rightTextView.setText("提交");
        rightTextView.setTextColor(Color.BLACK);
        rightTextView.setVisibility(View.VISIBLE);
        tv_cp = findViewById(R.id.tv_cp);
        ed_bt = findViewById(R.id.ed_bt);
        bt_jxtj = findViewById(R.id.bt_jxtj);
        rv_rv = findViewById(R.id.rv_recyleview);
    }

    @Override
    protected void initData() {
        // Registration lets onProductSelected receive SelectBean events posted while this screen
        // is alive.
        EventBus.getDefault().register(this);
        adapter = new SelectProductAdapter();
        ArrayList<ListProBean> list = new ArrayList<>();
        // Builds one row per name from the same index of each list.
        for (int i = 0; i < names.size(); i++) {
            ListProBean listProBean = new ListProBean();
            listProBean.setName(names.get(i));
            listProBean.setGid(gids.get(i));
            listProBean.setRebate(rebate.get(i));
            list.add(listProBean);
        }
        adapter.setNewData(list);
        rv_rv.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1.0F)).c(0).a());
        rv_rv.setLayoutManager(new LinearLayoutManager(context));
        rv_rv.setAdapter(adapter);
        // Only taps on tv_delete act; other child views in a row are ignored.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.tv_delete:
                        // Removes by adapter position, so later rows shift up by one.
                        baseQuickAdapter.remove(i);
                        baseQuickAdapter.notifyItemRemoved(i);
                        break;
                }
            }
        });
    }

    /**
     * Sends the products as two comma-joined lists, aligned by position. For example, gidArray
     * {"12","7"} and rebateArray {"5","3"} give gid "12,7" and rebate "5,3".
     */
    private void submitProducts(String[] gidArray, String[] rebateArray) {
        StringBuffer gidBuffer = new StringBuffer(gidArray.length);
        StringBuffer rebateBuffer = new StringBuffer(gidArray.length);
        for (int i = 0; i < gidArray.length; i++) {
            gidBuffer.append(gidArray[i] + ",");
            rebateBuffer.append(rebateArray[i] + ",");
        }
        // length - 1 cuts the trailing comma. For this to work, gidArray must be non-empty and rebateArray at
        // least as long as gidArray.
        String g = gidBuffer.substring(0, gidBuffer.length() - 1);
        String r = rebateBuffer.substring(0, rebateBuffer.length() - 1);
        Map<String, String> params = new HashMap<>();
        // The uid is turned into a string by concatenating it with an empty string.
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid()+"");
        params.put("gid", g);
        params.put("rebate", r);

        // onStart and onFinish wrap the request in the loading indicator.
        HttpManager.get("http://tv.shop.example/Api/Agent/addPro", params, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {

                // Failure shows the exception text and the error view; the reload callback does
                // nothing, so the user must press submit again.
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                // A null response shows the empty state and leaves the screen open.
                if (response == null) {
                    showEmpty("");
                    return;
                }
                // Only success 1 shows the server message and closes the screen; any other value
                // leaves the screen as it is with no message.
                if (response.success == 1) {
                    CommonUtil.showToast(response.msg);
                    finish();
                }

            }
        });
    }


    @Override
    protected Object getLayoutId() {
        return R.layout.activity_select2product;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return "选择产品";
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }

    /**
     * Nothing loads here; every row comes from the extras or is added by the user.
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

}
