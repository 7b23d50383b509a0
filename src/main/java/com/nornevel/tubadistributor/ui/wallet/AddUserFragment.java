/*
 * Binds a payout account for the signed-in user. The "type" argument chooses which labels and rows
 * the form shows, and the confirm button submits the typed account. initRequest reads type and
 * initViews binds the widgets. initListener reads type and writes to those widgets, so it has to
 * follow both. A non-empty account starts a GET request. When the server accepts it the host
 * activity closes; when the server refuses, its message is shown and the form stays open.
 */
package com.nornevel.tubadistributor.ui.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/app/AddUserFragment", extras = RouterConfig.NEED_LOGIN)
public class AddUserFragment extends LazyFragment {

    /**
     * Defaults to 0 when the argument is absent. In initListener, 0 shows the phone row and hint
     * view, and any other value hides them.
     */
    private int type = 0;
    private TextView typeView;
    private EditText numberEdit;
    private Button confirmButton;
    private LinearLayout phoneLayout;
    private EditText accountEdit;
    private TextView hintView;

    @Override
    protected void initRequest() {
        // AddUserActivity passes 1, so the fallback of 0 only applies when the fragment is opened
        // without this extra.
        type = args.getInt("type", 0);
    }

    @Override
    protected Object inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_adduser;
    }

    @Override
    protected View getLoadingTarget() {
        return null;
    }

    @Override
    protected void initViews(View view) {
        typeView = view.findViewById(R.id.tv_type);
        numberEdit = view.findViewById(R.id.ed_number);
        accountEdit = view.findViewById(R.id.ed_account);
        confirmButton = view.findViewById(R.id.bt_qd);
        phoneLayout = view.findViewById(R.id.ll_phone);
        hintView = view.findViewById(R.id.view);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initListener() {
        // Only the labels and row visibility depend on type; the request built in
        // requestBindAccount is the same for every type.
        if (type == 0) {
            typeView.setText("微信号");
            numberEdit.setHint("请输入微信号");
            phoneLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
        } else {
            typeView.setText("支付宝账号");
            numberEdit.setHint("请输入支付宝账号");
            phoneLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out only when the account field has text; otherwise a toast is
                // shown and nothing is sent.
                if (!CommonUtil.isEmpty(numberEdit.getText().toString())) {
                    requestBindAccount();
                } else {
                    CommonUtil.showToast("请输入支付宝账号");
                }
            }
        });
    }

    private void requestBindAccount() {
        Map<String, String> params = new HashMap<>();
        // The uid is appended to an empty string because the parameter map holds only strings.
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        params.put("account", numberEdit.getText().toString());
        // onStart and onFinish wrap the request between showLoading and hideLoading.
        HttpManager.get("http://tv.app.example/Api/User/bindAli", params, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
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
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> result) {
                // A null body leads to the empty state rather than to the failure path, and no
                // toast is shown.
                if (result == null) {
                    showEmpty("");
                    return;
                }
                // A success value of 1 means the server accepted the binding, and finishing the
                // host activity returns the user to the screen that opened it.
                if (result.success == 1) {
                    CommonUtil.showToast("绑定成功");
                    getActivity().finish();
                } else {
                    // Any other value leaves the form open with its text kept, so the user can
                    // correct the account after reading msg.
                    CommonUtil.showToast(result.msg);
                }
            }
        });
    }
}
