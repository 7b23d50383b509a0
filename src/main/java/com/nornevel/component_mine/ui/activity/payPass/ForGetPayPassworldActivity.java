/*
 * Lets a user reset the pay password by requesting a verification code and then submitting that
 * code with a new six-digit numeric password. A click on the code button calls requestCode, which
 * sends a GET with the stored user id; on success it starts the TimerUtil countdown bound to that
 * button. A click on the confirm button runs resetPayPass, which checks the fields with
 * validateResetInput and only then POSTs the trimmed code and the encrypted password. initData
 * depends on the views that initView looked up. Both requests show a loading indicator while they
 * run and toast the server message from onError.
 */
package com.nornevel.component_mine.ui.activity.payPass;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.AccountBean;
import com.nornevel.component_mine.bean.CodeBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.utils.TimerUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/ForGetPayPassworldActivity")
public class ForGetPayPassworldActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * The phone field is hidden in initData; the other three are read when the reset is submitted.
     */
    private EditText phoneEdit, passwordEdit, confirmPasswordEdit, codeEdit;
    private QMUIRoundButton codeButton;
    /**
     * Created in initData and bound to codeButton; a successful code request starts it.
     */
    private TimerUtil timer;
    private UserStorage userStorage;
    private String tip = "";
    private LinearLayout backLayout;
    private TextView confirmButton;

    @Override
    protected void initParams() {
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the branch is chosen by view id; any other id does
        // nothing.
        if (v.getId() == R.id.tv_yzm) {
            requestCode();
        } else if (v.getId() == R.id.tv_re) {
            resetPayPass();
        }
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_forpaypassword;
    }

    @Override
    public void initView() {
        backLayout = findViewById(R.id.ll_back);
        codeButton = findViewById(R.id.tv_yzm);
        confirmButton = findViewById(R.id.tv_re);
        phoneEdit = findViewById(R.id.ed_phone);
        passwordEdit = findViewById(R.id.ed_password);
        confirmPasswordEdit = findViewById(R.id.ed_agragainPassword);
        codeEdit = findViewById(R.id.ed_yzm);
        codeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {

    }

    protected View getHeaderView() {
        return findViewById(R.id.ll_back);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        userStorage = BaseApplication.getInstance().getUserStorage();
        timer = new TimerUtil(this);
        timer.setButton(codeButton);
        // resumeIfRunning is called before timer.running is read, so the enabled state set below
        // matches whatever countdown state that call leaves.
        timer.resumeIfRunning();
        // a countdown still in progress keeps the code button disabled
        if (timer.running) {
            codeButton.setSelected(false);
            codeButton.setEnabled(false);
        } else {
            codeButton.setSelected(true);
            codeButton.setEnabled(true);
        }
        // No phone number is typed here; the code request sends the stored user id.
        phoneEdit.setVisibility(View.GONE);
        // Caps the password at 6 characters and brings up a numeric keyboard; together with the
        // "at least 6" check in validateResetInput, a password must be exactly 6 characters.
        passwordEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6)
        });
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEdit.setHint("请输入6位数字的密码");

        // The confirmation gets the same cap, so it can only match a password of at most 6
        // characters.
        confirmPasswordEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(6)
        });
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        titleView.setText("忘记支付密码");
        // backButton comes from BaseActivity and simply closes this screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "忘记支付密码";
    }

    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected void initListener() {

    }

    /**
     * The request that is actually sent, with its own parameter map, is made by
     * requestPayPassCode.
     */
    private void requestCode() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userStorage.getUid() + "");
        requestPayPassCode();
    }

    private void requestPayPassCode() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        // The body of the response is not read; a successful callback alone starts the countdown.
        HttpManager.get("http://api.example/Api/User/getPayPassCode", params, mContext, new HttpManager.ResultCallback<HttpResult<CodeBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<CodeBean> response) {
                // The deselected, running state matches what initData sets when it finds a
                // countdown already running.
                timer.start();
                codeButton.setSelected(false);
            }

            // A transport failure leaves the screen unchanged; only onError shows a message.
            @Override
            public void onFailure(Request request, Exception exception) {
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                CommonUtil.showToast(msg);
            }
        });
    }

    private void resetPayPass() {
        // A null result means a check failed and a toast has already been shown, so nothing is
        // sent.
        Map<String, String> param = validateResetInput();
        if (param == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        // The code is trimmed here, but the length check in validateResetInput runs on the
        // untrimmed text.
        params.put("code", "" + codeEdit.getText().toString().trim());
        // Only the encrypted password leaves the device; the confirmation is compared locally and
        // not sent.
        params.put("pass", "" + EncryptUtil.encrypt(passwordEdit.getText().toString()));
        HttpManager.post("https://api.example/Api/User/ResetPass", params, mContext, new HttpManager.ResultCallback<HttpResult<AccountBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<AccountBean> response) {
                CommonUtil.showToast("修改成功");
                activityFinish();
            }

            @Override
            public void onFailure(Request request, Exception exception) {
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                CommonUtil.showToast(msg);
            }
        });
    }

    /**
     * Runs three checks in order and stops at the first failure with a toast and null. Example:
     * code "123" fails at once, whatever the password is; code "1234" with password "12345" fails
     * the length check; "123456" against the confirmation "123465" fails the match. Any non-null
     * return means all three checks passed.
     */
    private Map<String, String> validateResetInput() {
        Map<String, String> param = new HashMap<>();
        String password = "" + passwordEdit.getText().toString();
        String code = "" + codeEdit.getText().toString();
        String confirmPassword = "" + confirmPasswordEdit.getText().toString();

        if (codeEdit.getText().toString().length() < 4) {
            CommonUtil.showToast("请输入正确的验证码");
            return null;
        } else if (TextUtils.isEmpty(password) || password.length() < 6) {
            CommonUtil.showToast("请输入6位长度的密码");
            return null;
        } else if (!password.equals(confirmPassword)) {
            CommonUtil.showToast("请确认密码是否保持一致");
            return null;
        }
        return param;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
