/*
 * Password login screen that hands validation and the network call to PwdLoginPresenter and gets
 * the result back through the PwdLoginView callbacks. initData fills phone and password from
 * PrefsUtil and registers for EventBus events. The login button validates the typed values, then
 * calls loginWithPassword with the phone and passwordDigest. On success the presenter calls
 * returnLogin, which saves the phone and digest, marks the login state, posts UpDataEvent and
 * opens the main screen. Other links open the forget-password screen, switch to code login, or
 * close the screen.
 */
package com.nornevel.tubanongji.ui.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.nornevel.component_mine.bean.event.UpDataEvent
import com.nornevel.tubadistributor.R
import com.nornevel.tubadistributor.ui.login.PwdLoginPresenter
import com.nornevel.tubadistributor.ui.login.PwdLoginView
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.bean.WXLoginEvent
import com.prinelio.base_code.utils.EncryptUtil
import com.prinelio.base_code.utils.PrefsUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/app/PwdLoginActivity")
class PwdLoginActivity : BaseActivity(), View.OnClickListener, PwdLoginView {
    private var presenter: PwdLoginPresenter? = null
    override fun initPresenter() {
        super.initPresenter()
        presenter = PwdLoginPresenter(context, this)
    }

    override fun getLayoutId(): Any = R.layout.activity_pwdlogin
    val menuId: Int
        get() = 0

    override fun getTitleText(): String? = null

    protected override fun initRequest() {
        super.initRequest()
    }

    @SuppressLint("WrongViewCast")
    protected override fun getLoadingTargetView(): View? {
        return null
    }

    override fun loadData(bundle: Bundle?) {}
    protected override fun initListener() {
        findViewById<Button>(R.id.bt_login).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // validateInput's result decides whether loginWithPassword runs; the password
                // passed on is the digest from passwordDigest, not the field text.
                if (presenter
                        ?.validateInput(
                            findViewById<EditText>(R.id.et_phone1).getText().toString(),
                            findViewById<EditText>(R.id.et_pwd).getText().toString()
                        )!!) {
                    presenter
                        ?.loginWithPassword(
                            findViewById<EditText>(R.id.et_phone1).getText()
                                .toString(),
                            passwordDigest()
                        )
                }
            }
        })

        // A single shared listener; being a nested, not inner, class, it holds no reference to
        // this activity.
        findViewById<TextView>(R.id.tv_wjmm).setOnClickListener(ForgetPassClickListener.instance)
        findViewById<TextView>(R.id.tv_yzm).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Switching to code login finishes this screen, so the two login screens do not
                // pile up on the back stack.
                ARouter.getInstance().build("/app/LoginActivity").navigation()
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_gb1).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    private class ForgetPassClickListener : View.OnClickListener {
        public override fun onClick(v: View) {
            ARouter.getInstance().build("/app/ForgetPassActivity")
                .withString("title", "忘记密码").navigation()
        }

        companion object {
            val instance: ForgetPassClickListener = ForgetPassClickListener()
        }
    }

    protected val isSwipeEnabled: Boolean
        get() = false

    protected override fun getStatusBarColorRes(): Int = 0

    public override fun onClick(v: View) {}
    protected override fun initData() {
        rootLayout!!.setFitsSystemWindows(false)
        // Registration lets onEventMain receive WXLoginEvent on the main thread.
        EventBus.getDefault().register(this)
        findViewById<EditText>(R.id.et_phone1).setText(PrefsUtil.getPhone(context))
        // The field is filled with the stored digest, not the typed password; passwordDigest
        // recognises it and sends it unchanged.
        findViewById<EditText>(R.id.et_pwd).setText(PrefsUtil.getPassword(context))
    }

    fun afterInit() {}
    protected override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) presenter!!.dispose()
    }

    /** The password's digest, as sent and remembered; a remembered digest (32 characters) still in the field as it is. */
    private fun passwordDigest(): String {
        val text = findViewById<EditText>(R.id.et_pwd).getText().toString()
        // A 32-character text equal to the stored value is sent as is, so a stored digest is not
        // encrypted a second time. Any other text, such as a freshly typed "abc123", is encrypted
        // first.
        return if (text.length == 32 && text == PrefsUtil.getPassword(context)) text else EncryptUtil.encrypt(text)
    }

    override fun returnLogin() {
        // 存储手机号码和密码摘要
        PrefsUtil.setRemember(context, true)
        // The flag is written true just before it is read, so the else branch clears the stored
        // phone and digest only if isRemember does not return the value just stored.
        if (PrefsUtil.isRemember(context)) {
            PrefsUtil.setPhone(
                context,
                findViewById<EditText>(R.id.et_phone1).getText().toString()
            )
            // passwordDigest reads the field again, so the digest stored here matches the one sent
            // as long as the field has not changed.
            PrefsUtil.setPassword(
                context,
                passwordDigest()
            )
        } else {
            PrefsUtil.setPhone(context, "")
            PrefsUtil.setPassword(context, "")
        }
        // 登录状态，启动页据此自动登录
        PrefsUtil.setLoginState(context, true)
        EventBus.getDefault().post(UpDataEvent())
        // This screen is not finished here after opening the main screen.
        ARouter.getInstance().build("/app/MainActivity").navigation()
    }

    /**
     * onEventMain passes a WeChat code to the presenter only while this is true, then clears it,
     * so one code leads to at most one login call.
     */
    private var waitingWxLogin = false // 正在等待微信登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WXLoginEvent) {
        // Loading is hidden for every WXLoginEvent, even one that arrives while no WeChat login is
        // awaited.
        hideLoading()
        if (waitingWxLogin) {
            presenter!!.loginWithWxCode(event.code)
            waitingWxLogin = false
        }
    }
}
