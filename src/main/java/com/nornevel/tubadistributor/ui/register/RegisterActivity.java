/*
 * Registration screen that collects a phone number, an SMS code and a password and hands them to
 * RegisterPresenter, which answers through the RegisterView callbacks. The "from" extra picks the
 * mode: plain phone sign-up, or, when it equals "wx", binding a WeChat login. In WeChat mode the
 * code request and the register call go to the WeChat variants, the password row starts hidden,
 * and the WXLoginBean from the "bundle" extra is sent along. A TimerUtil drives the countdown on
 * the code button: returnCode starts it after the server accepts a code request, and onDestroy
 * resets it.
 */
package com.nornevel.tubadistributor.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.nornevel.tubadistributor.ui.login.LoginActivity;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncryptUtil;
import com.prinelio.base_code.utils.TimerUtil;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFactory;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Registered under this path so other screens can open it through ARouter instead of an explicit
 * Intent.
 */
@Route(path = "/app/RegisterActivity")
public class RegisterActivity extends BaseActivity implements View.OnClickListener,RegisterView{

    private RegisterPresenter presenter;
    private EditText phoneEdit,codeEdit,passwordEdit;
    private QMUIRoundButton codeButton,registerButton,loginButton;
    private ImageView lookPassImage;
    /**
     * Whether the password is currently shown as plain text; it starts masked and is flipped by
     * the eye image.
     */
    private boolean showPass=false;
    /**
     * Countdown bound to the code button; it is created in initWidget, so it is null before that
     * runs.
     */
    private TimerUtil timer;
    private LinearLayout codeContainer;
    private FrameLayout passwordFrame;
    //类型 微信还是手机账号
    // 默认是注册
    private String from="";
    //微信的信息  当from为wx 时需要判断是否存在
    private WXLoginBean wxLoginData;
    private TextView agreementText;
    private ImageView closeImage;


    @Override
    protected void initParams() {
        // The default is an empty string rather than null, so the later equals("wx") checks cannot
        // throw when the extra is missing.
        from =extras.getString("from","");
        // This can be null, for example on phone sign-up; the presenter's WeChat register overload
        // checks for null and shows a toast instead of calling the server.
        wxLoginData= (WXLoginBean) extras.getSerializable("bundle");
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_register_lin;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected int getTitleRes() {
        return 0;
    }

    protected View getHeaderView() {
        return null;
    }

    @Override
    protected boolean needsToolbar() {
        // The layout has its own close and back-to-login controls, so the base toolbar is turned
        // off.
        return false;
    }

    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected void initListener() {
        // Every clickable view is routed to the single onClick switch below; these fields are
        // assigned in initView.
        lookPassImage.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // The presenter keeps this activity as its RegisterView, so returnCode and fromActivity
        // are called back here.
        presenter = new RegisterPresenter(context,this);
    }

    @Override
    public void initView() {
        phoneEdit = findViewById(R.id.ed_phone);
       codeContainer= findViewById(R.id.button6);
        codeEdit = findViewById(R.id.ed_yzm);
        codeButton = findViewById(R.id.bt_yzm);
        passwordFrame= findViewById(R.id.frame_1);
        passwordEdit = findViewById(R.id.ed_pass);
        lookPassImage = findViewById(R.id.img_lookpass);
        agreementText= findViewById(R.id.tv_xieyi);
        registerButton = findViewById(R.id.btn_register);
        loginButton = findViewById(R.id.tv_return_login);
        closeImage= findViewById(R.id.tv_gb);
    }

    @Override
    protected void initWidget() {
        // Stops the root layout from adding padding for the system bars.
        rootLayout.setFitsSystemWindows(false);

        timer = new TimerUtil(this);
        timer.setButton(codeButton);
        // After resuming, the timer's running flag decides the button state below: while a
        // countdown runs the button is unselected and disabled, otherwise it is selected and
        // clickable.
        timer.resumeIfRunning();

        if(timer.running){
            codeButton.setSelected(false);
            codeButton.setEnabled(false);
        }else{
            codeButton.setSelected(true);
            codeButton.setEnabled(true);
        }

        // In WeChat mode the button reads "绑定微信" and the password row is hidden; canSetPass can
        // change the row's visibility later.
        if(from.equals("wx")){
            registerButton.setText("绑定微信");
            setPasswordFrameVisible(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_yzm:
                // The number is checked here as well as in validateInput, so no code request is
                // sent for an invalid number.
                if(CommonUtil.isInvalid(phoneEdit.getText().toString())){
                    CommonUtil.showToast("请输入正确的手机号码");
                    return;
                }
                //判断来源 微信需要验证手机号是否存在
                if(from.equals("wx")){
                    presenter.sendBindCode(phoneEdit.getText().toString());
                }else{
                    presenter.sendCode(phoneEdit.getText().toString());
                }
                break;
            case R.id.img_lookpass:
                // Flips between plain and masked text; the cursor is moved to the end because
                // changing the transformation method would otherwise move it to the start.
                showPass=!showPass;
                lookPassImage.setSelected(showPass);
                if(showPass){
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }else{
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
            case  R.id.btn_register:
                //注册
                //判断是不是微信登录
                if(presenter.validateInput(phoneEdit.getText().toString(),codeEdit.getText().toString(),passwordEdit.getText().toString())){
                    if (from.equals("wx")){
                        // The invite code and real name are sent empty, and in both branches the
                        // password passes through EncryptUtil before it leaves the screen.
                        presenter.register(phoneEdit.getText().toString(), "", codeEdit.getText().toString(), EncryptUtil.encrypt(passwordEdit.getText().toString()),"",wxLoginData);
                    }else{
                        presenter.register(phoneEdit.getText().toString(),"",codeEdit.getText().toString(),  EncryptUtil.encrypt(passwordEdit.getText().toString()),"");
                    }
                }
            break;
            case R.id.tv_return_login:
                // Opens the login screen and closes this one, so Back does not return to
                // registration.
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            break;

            case  R.id.tv_gb:
                finish();
            break;

            case R.id.tv_xieyi:
                // The agreement dialog uses dialog_xieyi_layout; its WebView and close button are
                // wired in the bind callback below, once the dialog's view exists.
                CustomDialog dialog=DialogFactory.create(
                        getSupportFragmentManager(),
                        "1",
                        R.layout.dialog_xieyi_layout,
                        0,
                        0,
                        0,
                       0.5f,
                        false,
                        false

                );
                dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                    @Override
                    public void getBindView(View view) {
                        final WebView webView=view.findViewById(R.id.webview);
                        QMUIRoundButton buttonClose=view.findViewById(R.id.bt_close);
                        webView.loadUrl("http://portal.example/Mobile/Index/agree.html");
                        buttonClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // dialog is captured from the enclosing case; it is never
                                // reassigned, which the anonymous class needs.
                                dialog.dismiss();
                            }
                        });
                    }
                });

                break;
        }
    }

    /**
     * 返回验证码
     */
    @Override
    public void returnCode() {
        // Called by the presenter after a code request succeeds; it starts the countdown and
        // unselects the button to show the waiting state.
        timer.start();
        codeButton.setSelected(false);
    }

    @Override
    public void canSetPass(boolean visible) {
        setPasswordFrameVisible(visible);
    }

    /**
     * 是否可以设置密码
     * @param visible
     */
    public void setPasswordFrameVisible(boolean visible){
        // GONE rather than INVISIBLE, so the hidden password row takes up no space.
        if(visible){
            passwordFrame.setVisibility(View.VISIBLE);
        }else{
            passwordFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 返回注册来源  同手机注册还是微信注册
     */
    @Override
    public String fromActivity() {
        // The presenter's validateInput reads this to decide whether a password is required.
        return from;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the countdown that is tied to this screen's button.
        timer.reset();
    }
}
