/*
 * Binding screen for a WeChat login: it shows the avatar and nickname from the launching extras
 * and collects a phone number, a code and, for new accounts, a password. It calls the server
 * directly through HttpManager instead of through a presenter. requestBindCode runs first; its
 * reply starts the countdown and sets accountExists, which decides whether the password row is
 * shown and whether bindWechat sends a password. A successful bind stores the returned user, sets
 * the push alias, posts an UpDataEvent and opens the main screen.
 */
package com.nornevel.tubadistributor.ui.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.bean.event.UpDataEvent;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.VerifCodeBean;
import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.nornevel.tubadistributor.util.StringValidator;
import com.example.jpushdemo.JPushHelper;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.utils.TimerUtil;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/WXRegisterPhoneActivity")
public class WXRegisterPhoneActivity extends BaseActivity{
    /**
     * WeChat profile values read from the extras in initParams and sent with the bind request;
     * each is null if its extra is missing.
     */
    private String nickname,openId,unionId, userFace;
    private ImageView logoImage;
    private TextView nicknameText;
    private EditText phoneEdit,codeEdit;
    private EditText passwordEdit;
    private QMUIRoundButton codeButton,bindButton;
    //TimerUtil是自己写的一个倒数类
    private TimerUtil timer;
    private String verifyCode="";
    //手机存在与否
    private int  accountExists=0;
    //控制密码是否显示
    private boolean showPass=false;
    private FrameLayout passwordFrame;
    private ImageView lookPassImage;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_wxregister;
    }

    @Override
    protected void initParams() {
        super.initParams();
        extras.getBundle("response");
        // Bundle.getString returns null for a missing key, so absent values reach the request and
        // the views as null.
        nickname=extras.getString("nickname");
        openId=extras.getString("openid");
        unionId=extras.getString("unionid");
        userFace=extras.getString("userface");
    }

    @Override
    protected void initListener() {
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone and code are required in both branches; the password is checked only
                // when accountExists is not 1.
                if(CommonUtil.isInvalid(phoneEdit.getText().toString())||CommonUtil.isInvalid(codeEdit.getText().toString())){
                    CommonUtil.showToast("请填写完整");
                    return;
                }
                if(accountExists==1){
                    bindWechat();
                }else{
                    if(CommonUtil.isInvalid(passwordEdit.getText().toString())){
                        CommonUtil.showToast("请填写完整");
                        return;
                    }
                    bindWechat();
                }

            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断手机号码是否为空
                if(!CommonUtil.isInvalid(phoneEdit.getText().toString())){
                    requestBindCode();
                }else{
                    CommonUtil.showToast("请填写手机号码");
                }
            }
        });

        lookPassImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPass=!showPass;
                lookPassImage.setSelected(showPass);
                if(showPass){
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }else{
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });
    }


    //绑定微信
    private void bindWechat(){
        // A second check that the code is not empty, using StringValidator, before the request is
        // built.
        if (StringValidator.isEmpty(codeEdit.getText().toString())) {
            CommonUtil.showToast("验证码不能为空");
            return;
        }

        Map<String,String> params = new HashMap<>();
        // The phone and password are trimmed, while the code is sent exactly as typed.
        params.put("phone",phoneEdit.getText().toString().trim());
        // An existing account binds without a password, so the "pass" key is left out entirely.
        if(accountExists!=1){
            params.put("pass",passwordEdit.getText().toString().trim());
        }
        params.put("openid",openId);
        params.put("nickname",nickname);
        params.put("unionid",unionId);
        params.put("userface",userFace);
        params.put("code",codeEdit.getText().toString());

        // The loading indicator is shown in onStart and hidden in onFinish.
        HttpManager.post("https://portal.example/Api/Login/wxBind", params, context, new HttpManager.ResultCallback<HttpResult<WXLoginBean>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<WXLoginBean> bean) {
                // Nothing happens when data is null, so the user stays on this screen.
                if(bean.data!=null){
                    UserStorage userStorage = new UserStorage(BaseApplication.getContext());
                    // Copies more fields than the presenter's WeChat register path does, including
                    // weixinname, aliname and nickname.
                    UserBean user = new UserBean();
                    user.setUserface(bean.data.getUserface());
                    user.setPhone(bean.data.getPhone());
                    user.setRealname(bean.data.getRealname());
                    user.setUserid(bean.data.getUserid());
                    user.setUser(bean.data.getUser());
                    user.setIsvip(bean.data.getIsvip());
                    user.setTime(bean.data.getTime());
                    user.setWeixinname(bean.data.getWeixinname());
                    user.setAliname(bean.data.getAliname());
                    user.setNickname(bean.data.getNickname());
                    userStorage.login(user);
                    // The user id is also saved as a string under "user".
                    CommonUtil.put("user",user.getUserid()+"");
                    //极光设置别名
                    JPushHelper jPushHelper=new JPushHelper();
                    jPushHelper.setAlias(user.getPhone(),getApplicationContext());
                    BaseApplication.getInstance().setUserStorage(userStorage);
                    EventBus.getDefault().post(new UpDataEvent());
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                    activityFinish();
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    //请求绑定验证码
    private void requestBindCode(){
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("len", "4");
        // Unlike bindWechat, this is a GET, and the reply type is VerifCodeBean itself, not
        // wrapped in HttpResult.
        HttpManager.get("http://portal.example/Api/Login/getBindVerifCode", params, context, new HttpManager.ResultCallback<VerifCodeBean>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(VerifCodeBean bean) {
                // Only a reply that carries data starts the countdown and updates accountExists;
                // otherwise the previous state is kept.
                if(bean.getData()!=null){
                    //开启计时器  并记录验证码和账号状态
                    timer.start();
                    codeButton.setSelected(false);
                    verifyCode=bean.getData().getCode();
                    accountExists=bean.getData().getExists();
                    /**
                     * 验证码获取成功后  判断数据
                     * 如果返回的是已存在的账号  则  该账号为已注册账号  不需展示密码框
                     * 否则 依旧展示  根据代码这个地方是一定要输入密码做为注册用
                     */
                    if(accountExists==1){
                        passwordFrame.setVisibility(View.GONE);
                    }else{
                        passwordFrame.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    @Override
    public void initView() {
        logoImage=findViewById(R.id.iv_logo);
        nicknameText=findViewById(R.id.tv_nickname);
        phoneEdit=findViewById(R.id.ed_phone);
        codeEdit=findViewById(R.id.ed_yzm);
        codeButton=findViewById(R.id.bt_yzm);
        passwordFrame=findViewById(R.id.frame_1);
        passwordEdit=findViewById(R.id.ed_pass);
        lookPassImage=findViewById(R.id.img_lookpass);
        bindButton=findViewById(R.id.btn_band);

    }

    @Override
    protected void initWidget() {
        // Same countdown setup as on the registration screen: after resuming, the running flag
        // decides whether the code button is usable.
        timer=new TimerUtil(this);
        timer.setButton(codeButton);
        timer.resumeIfRunning();

        if(timer.running){
            codeButton.setSelected(false);
            codeButton.setEnabled(false);
        }else{
            codeButton.setSelected(true);
            codeButton.setEnabled(true);
        }

        // Shows the WeChat avatar and nickname passed in the extras.
        GlideImageLoader.load(userFace, logoImage);
        nicknameText.setText(nickname);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the countdown that is tied to this screen's code button.
        timer.reset();
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected String getTitleText() {
        // Title text "绑定" for the base activity's header.
        return "绑定";
    }

    protected int getTitleRes() {
        return 0;
    }

    protected View getHeaderView() {
        return null;
    }

}
