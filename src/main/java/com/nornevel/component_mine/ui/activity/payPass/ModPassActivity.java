/*
 * Changes the login password. The user types the current password and the new one twice;
 * submitChange validates them, and requestModPass sends both values encrypted along with the user
 * id. initListener wires the submit button, so submitButton must already be set by initView.
 * initData turns all three fields into masked text-password inputs with hints. On success the
 * screen shows a toast and closes, and onFailure does nothing.
 */
package com.nornevel.component_mine.ui.activity.payPass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.AccountBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/ModPassActivity")
public class ModPassActivity extends BaseActivity {

    /**
     * The layout ids are reused: ed_forPass holds the old password, ed_phone the new one and
     * ed_password the confirmation.
     */
    private EditText oldPassEdit, newPassEdit, confirmPassEdit;
    private TextView submitButton;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_setpass;
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitChange();
            }
        });
    }

    /**
     * Checks that the old password is not empty, that the confirmation is not empty, and that the
     * confirmation equals the new password. The new password must equal a non-empty confirmation,
     * so it cannot be empty either, and there is no length rule. Example: old "a", new "abc" and
     * confirmation "abd" stops at the match check.
     */
    private void submitChange() {
        String oldPass = "" + oldPassEdit.getText().toString();
        String newPass = "" + newPassEdit.getText().toString();
        String confirmPass = "" + confirmPassEdit.getText().toString();

        if (TextUtils.isEmpty(oldPass)) {
            CommonUtil.showToast("请输入原始密码");
            return;
        }

        if (TextUtils.isEmpty(confirmPass)) {
            CommonUtil.showToast("请输入密码");
            return;
        }

        if (!confirmPass.equals(newPass)) {
            CommonUtil.showToast("请确认两次输入的密码是否一致");
            return;
        }

        // Both values are encrypted before the request is built, so requestModPass only ever sees
        // encrypted strings.
        requestModPass(EncryptUtil.encrypt(oldPass),EncryptUtil.encrypt(newPass));
    }

    private void requestModPass(String oldPass, String newPass) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("oldpass", "" + oldPass);
        params.put("newpass", "" + newPass);
        // A GET carrying the user id and both encrypted passwords.
        HttpManager.get("http://api.example/Api/User/ModPass", params, mContext, new HttpManager.ResultCallback<HttpResult<AccountBean>>() {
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
        });
    }

    @Override
    public void initView() {
        oldPassEdit = findViewById(R.id.ed_forPass);
        newPassEdit = findViewById(R.id.ed_phone);
        confirmPassEdit = findViewById(R.id.ed_password);
        submitButton = findViewById(R.id.btn_reg);
    }

    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // Made visible here because this screen always needs the current password.
        oldPassEdit.setVisibility(View.VISIBLE);
        oldPassEdit.setHint("请输入原始密码");
        oldPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassEdit.setHint("请输入密码");
        confirmPassEdit.setHint("请确认密码");
        submitButton.setText("立即修改密码");
    }

    @Override
    protected String getTitleText() {
        return "修改登录密码";
    }

    protected int getMenuRes() {
        return 0;
    }
}
