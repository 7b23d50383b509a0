/*
 * Lists the user's linked withdrawal accounts, at most one WeChat and one Alipay, and lets the
 * user add one. onResume and pull-to-refresh call loadAccounts, which fetches data.weixin and
 * data.ali, builds a UserManageBean for each non-empty value, and sets the footer's visibility.
 * The footer's add button opens a dialog. Choosing WeChat sends an auth request through the static
 * wxApi and sets waitingWxAuth, so the WXLoginEvent that reaches onEventMain passes its code to
 * bindWxAccount, which reloads the list on success. Choosing Alipay navigates to AddUserActivity.
 * initWidget creates the adapter, footer and client the other methods use.
 */
package com.nornevel.tubadistributor.ui.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.adapter.UserManageAdapter;
import com.nornevel.tubadistributor.bean.UserManageBean;
import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.WXLoginEvent;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialog.BaseDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/app/UserManageActivity")
public class UserManageActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout netFrame;
    /**
     * Set only after this screen sends a WeChat auth request, so WXLoginEvents from other flows
     * are ignored. onEventMain clears it after the first event it acts on.
     */
    private boolean waitingWxAuth = false;
    /**
     * The same list is reused for every load: it is cleared at the start of each parse and then
     * handed to the adapter.
     */
    List<UserManageBean> userList;
    private LinearLayout addAccountLayout;
    private UserManageAdapter adapter;
    /**
     * Holds the add-account button; loadAccounts makes it visible when it finds zero or one
     * account.
     */
    private View footerView;

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initListener() {
        addAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddAccountDialog();
            }
        });
    }

    @Override
    public void initView() {
        backLayout = findViewById(R.id.rl_back);
        contentLayout = findViewById(R.id.rl_contview);
        refreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netFrame = findViewById(R.id.fra_net);
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the static client created in initWidget.
        wxApi.detach();
    }

    /**
     * Static, and separate from the client in TopUpActivity. initWidget creates it, and the WeChat
     * choice in showAddAccountDialog sends through it.
     */
    private static IWXAPI wxApi;
    @Override
    protected void initWidget() {
        // Registration lets onEventMain receive the WXLoginEvent that follows a WeChat auth
        // request.
        EventBus.getDefault().register(this);
        // The third argument turns off the SDK's signature check. registerApp registers the app id
        // with the WeChat client before any request is sent through it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        adapter = new UserManageAdapter();
        userList = new ArrayList<>();
        recyclerView.addItemDecoration(Divider.a().b(ContextCompat.getColor(context, R.color.app_background)).a(CommonUtil.dp2px(1)).c(0).a());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // The footer sits in contentLayout, outside the adapter, and starts hidden. initListener
        // uses addAccountLayout, which is only assigned here, so this must run before
        // initListener.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_add, null);
        addAccountLayout = footerView.findViewById(R.id.ll_tjzh);
        contentLayout.addView(footerView);
        footerView.setVisibility(View.GONE);
        // Returning false leaves a long press unconsumed.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                return false;
            }
        });

        // A pull reloads the list, and the onFinish callback in loadAccounts turns the spinner off
        // again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAccounts();
            }
        });
    }

    private void showAddAccountDialog() {
        final BaseDialog dialog = new BaseDialog(context, R.layout.dialog_adduser, 1);
        dialog.cancelable(true).canceledOnTouchOutside(false).animation(R.style.DialogCentreAnim);
        LinearLayout wxLayout = (LinearLayout) dialog.findView(R.id.ll_wx);
        LinearLayout alipayLayout = (LinearLayout) dialog.findView(R.id.ll_zfb);
        final CheckBox wxCheck = (CheckBox) dialog.findView(R.id.cb_wx);
        final CheckBox alipayCheck = (CheckBox) dialog.findView(R.id.cb_zfb);
        TextView okTv = (TextView) dialog.findView(R.id.tv_ok);
        // A one-element array lets the anonymous listeners change the choice, since they can only
        // capture effectively final locals. "1" means WeChat and "2" means Alipay, matching the
        // type values loadAccounts gives the two account kinds. WeChat is the default.
        final String[] type = {"1"};

        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxCheck.setChecked(true);
                alipayCheck.setChecked(false);
                type[0] = "1";
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alipayCheck.setChecked(true);
                wxCheck.setChecked(false);
                type[0] = "2";
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before either choice is acted on.
                dialog.dismissDialog();
                if (type[0].equals("1")) {
                    SendAuth.Req req = new SendAuth.Req();
                    // Requests the snsapi_userinfo scope; onEventMain expects the resulting code
                    // in a WXLoginEvent.
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    wxApi.sendReq(req);
                    // Setting the flag marks the next WXLoginEvent as belonging to this request.
                    waitingWxAuth = true;
                } else if (type[0].equals("2")) {
                    ARouter.getInstance().build("/app/AddUserActivity").navigation();
                }
            }
        });

        dialog.showDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(WXLoginEvent event) {
        // The loading view is hidden for every WXLoginEvent, whether or not this screen was
        // waiting for one.
        hideLoading();
        if (waitingWxAuth) {
            bindWxAccount(event.code);
            // Clearing the flag after one event keeps a repeated event from binding twice.
            waitingWxAuth = false;
        }
    }

    /**
     * Sends the WeChat auth code, the user id and the fixed type "3" to the login endpoint; an
     * empty code returns without a request. Only success == 1 shows a toast and reloads the list.
     * Any other value, and onFailure, leave the screen unchanged.
     */
    public void bindWxAccount(final String code) {
        if (CommonUtil.isEmpty(code)) {
            return;
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("code", code);
        parameters.put("type", "3");
        parameters.put("userid", BaseApplication.getInstance().getUserStorage().getUid()+"");

        HttpManager.get("https://api.example/Api/Login/wxLogin", parameters, context, new HttpManager.ResultCallback<HttpResult<WXLoginBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<WXLoginBean> wxLoginBeanHttpResult) {
                if (wxLoginBeanHttpResult.success == 1) {
                    CommonUtil.showToast("添加成功");
                    loadAccounts();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    @Override
    protected String getTitleText() {
        return "账户管理";
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }

    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up an account added in AddUserActivity once the user
        // comes back.
        loadAccounts();
    }

    /**
     * Reads data.weixin and data.ali from the response and turns each non-empty value into a
     * UserManageBean, type 1 for WeChat and 2 for Alipay, in that order.
     */
    private void loadAccounts() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userid", BaseApplication.getInstance().getUserStorage().getUid()+"");

        HttpManager.get("https://api.example/Api/User/Account", parameters, context, new HttpManager.ResultCallback<String>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
                // Also stops the pull-to-refresh spinner along with the loading view.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String response) {
                // A null body shows the empty state and leaves the current list as it is.
                if (response == null) {
                    showEmpty("");
                    return;
                }

                JSONObject object = null;
                try {
                    // Cleared first so repeated loads do not stack the same accounts.
                    userList.clear();
                    object = new JSONObject(response);
                    // Both keys must be present. A missing one throws JSONException, which is only
                    // logged.
                    String wxAccount = object.getJSONObject("data").getString("weixin");
                    String alipayAccount = object.getJSONObject("data").getString("ali");

                    if (!CommonUtil.isEmpty(wxAccount)) {
                        UserManageBean bean = new UserManageBean();
                        bean.setType(1);
                        bean.setUser(wxAccount);
                        userList.add(bean);
                    }

                    if (!CommonUtil.isEmpty(alipayAccount)) {
                        UserManageBean bean = new UserManageBean();
                        bean.setType(2);
                        bean.setUser(alipayAccount);
                        userList.add(bean);
                    }

                    // With 0 accounts, the list is emptied and only the footer is shown.
                    // With 1 account, both the list and the footer are shown. With 2, the footer
                    // keeps its current visibility, because nothing here sets it back to GONE.
                    if (userList.size() != 0) {
                        adapter.setNewData(userList);
                    } else {
                        adapter.setNewData(userList);
                        footerView.setVisibility(View.VISIBLE);
                    }

                    if (userList.size() == 1) {
                        footerView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Shows the exception text and the error view, whose reload callback is empty.
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }
        });
    }
}
