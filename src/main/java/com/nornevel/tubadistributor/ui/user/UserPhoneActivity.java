/*
 * Screen for changing the user's phone number with a verification code. initData prefills the
 * stored number, keeps the user storage for later requests and binds a countdown timer to the code
 * button. Tapping the code button sends the number and user id and, when the server replies with
 * success 1, starts the countdown; submitting sends the user id, the number, the code and
 * randName. A successful change posts the new number to the profile screen, updates the cached
 * user, posts UpDataEvent and closes the screen.
 */
package com.nornevel.tubadistributor.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.bean.event.PhoneEventBean;
import com.nornevel.component_mine.bean.event.UpDataEvent;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.TimerUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改手机号码界面
 */
@Route(path = "/app/UserPhoneActivity")
public class UserPhoneActivity  extends BaseActivity {
    private EditText phoneInput;
    private ImageView deleteView;
    private EditText codeInput;
    private Button requestCodeButton;
    private TextView submitView;
    /**
     * Countdown bound to the code button in initData.
     */
    private TimerUtil timer;
    private UserStorage userStorage;
    /**
     * Sent as randname with the change request; each successful code request resets it to empty.
     */
    private String randName = "";

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_userphone;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        requestCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneChange();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the phone field; the code field keeps its text.
                phoneInput.setText("");
            }
        });
    }

    @Override
    public void initView() {
        phoneInput = this.findViewById(R.id.ed_phone);
        deleteView = this.findViewById(R.id.im_delete);
        codeInput = this.findViewById(R.id.ed_code);
        requestCodeButton = this.findViewById(R.id.tv_requestcode);
        submitView = this.findViewById(R.id.tv_submit);
    }

    @Override
    protected View getLoadingTargetView() {
        // showLoading and hideLoading in both requests target this container.
        return this.findViewById(R.id.fra_net);
    }

    @Override
    protected void initData() {
        // Both request methods read the user id from this, so it has to be set here before any
        // button is used.
        userStorage=BaseApplication.getInstance().getUserStorage();
        if(userStorage.isLogin()) {
            // The stored phone is prefilled only for a logged-in user; otherwise the field keeps
            // its layout text.
            phoneInput.setText("" +userStorage.getUser().getPhone());
        }
        timer=new TimerUtil(this);
        timer.setButton(requestCodeButton);
        // After the button is bound, the timer's running flag sets its state: a countdown in
        // progress leaves it disabled and unselected, otherwise it is enabled and selected.
        timer.resumeIfRunning();
        if(timer.running){
            requestCodeButton.setSelected(false);
            requestCodeButton.setEnabled(false);
        }else {
            requestCodeButton.setSelected(true);
            requestCodeButton.setEnabled(true);
        }

    }

    @Override
    protected String getTitleText() {
        return "更换手机号码";
    }

    protected int getMenuRes() {
        return 0;
    }
    private void requestPhoneCode() {

        Map<String, String> params = new HashMap<>();
        // The number is sent exactly as typed, with no format check here.
        params.put("phone", phoneInput.getText().toString());
        params.put("userid", "" + userStorage.getUid());
        HttpManager.get("http://app.example/Api/User/ChangePhoneCode", params,context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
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
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                // Only success 1 counts as sent; any other value shows the server message and
                // leaves the button and the timer as they were.
                if (response.success != 1) {
                    CommonUtil.showToast(response.msg);
                    return;
                }
                randName = "";
                // Starts the countdown on the code button and clears its selected look.
                timer.start();
                requestCodeButton.setSelected(false);
            }
        });
    }
    private void submitPhoneChange(){
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        params.put("phone", phoneInput.getText().toString());
        // The typed verification code goes out under the key len.
        params.put("len", codeInput.getText().toString());
        params.put("randname", randName);
        HttpManager.get("http://app.example/Api/User/changePhone", params,context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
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
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                // Any success value other than 1 shows the server message and keeps the screen
                // open.
                if (response.success != 1) {
                    CommonUtil.showToast(response.msg);
                    return;
                }
                CommonUtil.showToast("修改成功");
                // PhoneEventBean updates the profile screen's phone row; the cached user then
                // takes the new number, and UpDataEvent reaches other listeners before the screen
                // closes.
                EventBus.getDefault().post(new PhoneEventBean(phoneInput.getText().toString()));
                BaseApplication.getInstance().getUserStorage().getUser().setPhone(phoneInput.getText().toString());
                EventBus.getDefault().post(new UpDataEvent());
                finish();
            }
        });
    }
}
