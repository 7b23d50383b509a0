/*
 * Screen for setting or changing the pay password. It hands network work to PayPassPresenter and
 * gets the state answer back through SetPayPassView. changeMode starts from the launching intent's
 * extra, is applied to the UI in initData, and is overwritten when the query started in loadData
 * calls isSetpass. The submit button then runs changePay or setNewPay depending on that mode. The
 * forgot link opens the reset screen by route, and onDestroy releases the presenter.
 */
package com.nornevel.component_mine.ui.activity.payPass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/mine/SetPayPassActivity")
public class SetPayPassActivity extends BaseActivity implements View
        .OnClickListener, SetPayPassView {
    private EditText oldPassEdit, newPassEdit, confirmPassEdit;
    private TextView submitButton;
    UserStorage userStorage;
    /**
     * Decides which path submit takes: true changes the existing pay password, false sets a new
     * one.
     */
    private boolean changeMode = false;
    private TextView forgetPassText;
    PayPassPresenter presenter;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_setpaypass;
    }


    @Override
    public void initPresenter() {
        presenter = new PayPassPresenter(mContext, this);
    }

    @Override
    protected void initParams() {
        Bundle bundle = new Bundle();
        // The extra key is read as spelled, and false is used when the extra is absent.
        changeMode = getIntent().getExtras().getBoolean("isChage", false);
    }

    @Override
    public void initView() {
        oldPassEdit = findViewById(R.id.ed_forPass);
        newPassEdit = findViewById(R.id.ed_phone);
        confirmPassEdit = findViewById(R.id.ed_password);
        submitButton = findViewById(R.id.btn_reg);
        forgetPassText = findViewById(R.id.tv_forgetpass);
        forgetPassText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    protected View getHeaderView() {
        return findViewById(R.id.rl_back);
    }

    @Override
    protected void initData() {
        userStorage = BaseApplication.getInstance().getUserStorage();
        // Shows the mode from the intent right away, before the server's answer replaces it.
        isSetpass(changeMode);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The answer comes back through isSetpass and may switch the mode.
        presenter.queryPayPassState();
    }

    @Override
    protected String getTitleText() {
        return "设置支付密码";
    }

    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        // The two ids are checked separately; any click matches at most one of them.
        if (v.getId() == R.id.btn_reg) {
            if (changeMode) {
                changePay();
            } else {
                setNewPay();
            }
        }
        if (v.getId() == R.id.tv_forgetpass) {
            // This path matches the @Route of ForGetPayPassworldActivity.
            ARouter.getInstance().build("/mine/ForGetPayPassworldActivity").navigation();
        }
    }


    @Override
    public void isSetpass(boolean hasPayPass) {
        changeMode = hasPayPass;
        // with a pay password already set, the screen switches to changing it
        if (changeMode) {
            oldPassEdit.setVisibility(View.VISIBLE);
            titleView.setText("修改支付密码");
            forgetPassText.setVisibility(View.VISIBLE);
            submitButton.setText("修改支付密码");
        } else {
            // In set mode only the title and the forgot link change; the old-password field and
            // the button text are left as they are.
            titleView.setText("设置支付密码");
            forgetPassText.setVisibility(View.GONE);
        }
    }

    /**
     * The new password must be exactly 6 characters, so "12345" fails the first check, and
     * "123456" with the confirmation "123465" fails the second. Only after both checks pass is
     * anything encrypted and sent.
     */
    private void setNewPay() {
        String confirmPass = "" + confirmPassEdit.getText().toString();
        String newPass = "" + newPassEdit.getText().toString();

        if (TextUtils.isEmpty(newPass) || newPass.length() != 6) {
            CommonUtil.showToast("请输入6位长度的数字密码");
            return;
        }

        if (!newPass.equals(confirmPass)) {
            CommonUtil.showToast("请确认两次输入的密码是否一致");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        params.put("pass", EncryptUtil.encrypt(confirmPass));
        // confirmPass equals newPass at this point, so encrypting either one gives the same
        // request.
        presenter.setPayPass(EncryptUtil.encrypt(confirmPass));
    }

    /**
     * Same checks as setNewPay, preceded by a check that the old pay password is not empty; that
     * old password has no length rule.
     */
    private void changePay() {
        String oldPass = "" + oldPassEdit.getText().toString();
        String confirmPass = "" + confirmPassEdit.getText().toString();
        String newPass = "" + newPassEdit.getText().toString();

        if (TextUtils.isEmpty(oldPass)) {
            CommonUtil.showToast("请输入原支付密码");
            return;
        }

        if (TextUtils.isEmpty(newPass) || newPass.length() != 6) {
            CommonUtil.showToast("请输入6位长度的数字密码");
            return;
        }

        if (!newPass.equals(confirmPass)) {
            CommonUtil.showToast("请确认两次输入的密码是否一致");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        params.put("oldpass", EncryptUtil.encrypt(oldPass));
        params.put("newpass", EncryptUtil.encrypt(confirmPass));

        // Passes the encrypted old password and new password to the presenter, which closes this
        // screen on success.
        presenter.modifyPayPass(EncryptUtil.encrypt(oldPass), EncryptUtil.encrypt(confirmPass));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the presenter's weak view reference and disposes its stored disposables.
        presenter.release();
    }

}
