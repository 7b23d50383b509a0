/*
 * Shows the wallet balance and opens the top-up, withdraw, account and bill screens by route path.
 * Each resume calls loadBalance, which reads data.amount from the server, shows it in moneyText
 * and keeps it in amount. The withdraw link passes that same string on, so it is null until a load
 * succeeds.
 */
package com.nornevel.tubadistributor.ui.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/app/WalletActivity", extras = RouterConfig.NEED_LOGIN)
public class WalletActivity extends BaseActivity {
    private LinearLayout balanceLayout;
    private TextView moneyText;
    private LinearLayout topUpLayout;
    private LinearLayout withdrawLayout;
    private LinearLayout accountLayout;
    private LinearLayout billLayout;
    /**
     * The balance exactly as the server sent it, kept as a string and never parsed as a number;
     * null before the first successful load.
     */
    private String amount;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initListener() {
        topUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/TopUpActivity").navigation();
            }
        });

        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the last loaded balance as the "amount" extra; a tap before any load has
                // succeeded passes null.
                ARouter.getInstance().build("/app/WithdrawActivity").withString("amount",amount).navigation();
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target screen reloads its accounts in its own onResume.
                ARouter.getInstance().build("/app/UserManageActivity").navigation();
            }
        });

        billLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/BillActivity").navigation();
            }
        });
    }

    @Override
    public void initView() {
        balanceLayout = findViewById(R.id.linearLayout5);
        moneyText = findViewById(R.id.tv_money);
        topUpLayout = findViewById(R.id.ll_cz);
        withdrawLayout = findViewById(R.id.ll_tx);
        accountLayout = findViewById(R.id.ll_zhgl);
        billLayout = findViewById(R.id.ll_zd);
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleText() {
        return "钱包";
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
        // Runs on every resume, so coming back from top-up or withdraw fetches the balance again.
        loadBalance();
    }

    private void loadBalance() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userid", BaseApplication.getInstance().getUserStorage().getUid()+"");

        HttpManager.get("https://api.example/Api/User/Amount", parameters, context, new HttpManager.ResultCallback<String>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                // A null body shows the empty state and keeps the previous amount.
                if (response == null) {
                    showEmpty("");
                    return;
                }

                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // A missing data object or amount key throws JSONException, which is only
                    // logged, so both amount and the shown text stay unchanged.
                    amount = object.getJSONObject("data").getString("amount");
                    moneyText.setText(amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The exception text goes to a toast and the error view, whose reload callback is
                // empty, so a new fetch happens only on the next resume.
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
