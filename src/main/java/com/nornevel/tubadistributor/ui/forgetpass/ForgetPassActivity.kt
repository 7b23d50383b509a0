/*
 * Password-reset screen in two steps: the user asks for a verification code for a phone number,
 * then sends that code with a new password typed twice. The code button checks only that the phone
 * field is not empty, then requestVerifCode sends a GET; on success the TimerUtil, which initData
 * bound to that button, starts counting down. The reset button runs validateInputs, then resetPass
 * sends phone, encrypted password and code, and on success routes to login and finishes. Both
 * requests show loading on start and hide it on finish, and onDestroy cancels both by name.
 */
package com.nornevel.tubadistributor.ui.forgetpass

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.nornevel.tubadistributor.R
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.bean.BaseBean
import com.prinelio.base_code.bean.HttpResult
import com.prinelio.base_code.http.HttpManager
import com.prinelio.base_code.http.HttpManager.ResultCallback
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.EncryptUtil
import com.prinelio.base_code.utils.TimerUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import okhttp3.Request

@Route(path = "/app/ForgetPassActivity")
class ForgetPassActivity : BaseActivity() {
    /**
     * Created in initData and bound to the code button; the private setter keeps reassignment
     * inside this class.
     */
    var timer: TimerUtil? = null
        private set
    override fun getLayoutId(): Any = R.layout.activity_forget
    val menuId: Int
        get() = 0


    override fun initListener() {
        findViewById<QMUIRoundButton>(R.id.bt_code).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Only emptiness is checked here, so any non-empty text counts as a phone number;
                // the same check runs again in validateInputs.
                if (CommonUtil.isEmpty(findViewById<EditText>(R.id.ed_phone).getText().toString())) {
                    CommonUtil.showToast("请输入正确的手机号码")
                    return
                }
                requestVerifCode()
            }
        })
        findViewById<QMUIRoundButton>(R.id.bt_reset_pass).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if (validateInputs()) {
                    resetPass(findViewById<EditText>(R.id.ed_newpass).getText().toString())
                }
            }
        })
    }

    @SuppressLint("WrongViewCast")
    protected override fun getLoadingTargetView(): View? {
        return findViewById(R.id.fra_net)
    }

    override fun initData() {
        timer = TimerUtil(this)
        timer?.setButton(findViewById<QMUIRoundButton>(R.id.bt_code))
        // The button state follows the timer after resumeIfRunning: a running countdown leaves the
        // button selected and disabled, otherwise it is unselected and enabled. The !! on the next
        // line cannot fail because timer was assigned just above.
        timer?.resumeIfRunning()
        if (timer!!.isRuning) {
            findViewById<QMUIRoundButton>(R.id.bt_code).setSelected(true)
            findViewById<QMUIRoundButton>(R.id.bt_code).setEnabled(false)
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_code).setSelected(false)
            findViewById<QMUIRoundButton>(R.id.bt_code).setEnabled(true)
        }
    }

    fun afterInit() {}
    protected override fun onDestroy() {
        super.onDestroy()
        // These names match the last path segments of the two request URLs, so both the code
        // request and the reset request are cancelled when the screen goes away.
        HttpManager.getInstance().cancel("getPassVerifCode")
        HttpManager.getInstance().cancel("ResetPass")
    }

    override fun loadData(bundle: Bundle?) {}

    override fun getTitleText(): String? {
            return "忘记密码"
        }

    /**
     * Checks run in order and stop at the first failure with a toast: phone, code, new password
     * length, then match. For example, "12345" fails on length (5 < 6) before the match is
     * checked, while "123456" against "123457" passes length but fails the match. The password is
     * still plain text here; resetPass encrypts it.
     */
    fun validateInputs(): Boolean {
        if (CommonUtil.isEmpty(findViewById<EditText>(R.id.ed_phone).getText().toString())) {
            CommonUtil.showToast("请输入正确的手机号码")
            return false
        }
        if (CommonUtil.isEmpty(findViewById<EditText>(R.id.ed_code).getText().toString())) {
            CommonUtil.showToast("请输入正确的验证码")
            return false
        }
        if (findViewById<EditText>(R.id.ed_newpass).getText().toString().length < 6) {
            CommonUtil.showToast("密码长度不能小于6位数")
            return false
        }
        if (findViewById<EditText>(R.id.ed_newpass).getText().toString() != findViewById<EditText>(R.id.ed_affirm).getText().toString()) {
            CommonUtil.showToast("两次密码不相同，请重新输入")
            return false
        }
        return true
    }


    /**
     * 忘记密码，发送验证码。
     */
    fun requestVerifCode() {
        val params: MutableMap<String, String> = HashMap()
        // The phone goes as typed, with no format check beyond the non-empty test done before this
        // call.
        params["phone"] = findViewById<EditText>(R.id.ed_phone).getText().toString()
        HttpManager.get("https://app.example/Api/Login/getPassVerifCode", params, context,
            object : ResultCallback<HttpResult<BaseBean>>() {
                public override fun onFinish() {
                    hideLoading()
                }

                public override fun onFailure(call: Request?, error: Exception) {
                    CommonUtil.showToast(error.message.toString())
                }

                public override fun onSuccess(response: HttpResult<BaseBean>) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable for a retry.
                    timer?.start()
                    findViewById<QMUIRoundButton>(R.id.bt_code).setSelected(true)
                }

                override fun onStart() {
                    showLoading("")
                }
            })
    }

    /**
     * 忘记密码，重新设置密码。
     */
    fun resetPass(pass: String) {
        val params: MutableMap<String, String> = HashMap()
        params["phone"] = findViewById<EditText>(R.id.ed_phone).getText().toString()
        // Only the password is passed through EncryptUtil; the phone and code are sent as typed.
        params["pass"] = EncryptUtil.encrypt(pass)
        params["code"] = findViewById<EditText>(R.id.ed_code).getText().toString()
        HttpManager.get("https://app.example/Api/Login/ResetPass", params, context,
            object : ResultCallback<HttpResult<BaseBean>>() {
                public override fun onFinish() {
                    hideLoading()
                }

                public override fun onFailure(call: Request?, error: Exception) {
                    CommonUtil.showToast(error.message.toString())
                }

                public override fun onSuccess(response: HttpResult<BaseBean>) {
                    // Opens the login screen and finishes this one, so Back does not return to the
                    // reset form.
                    ARouter.getInstance().build("/app/LoginActivity").navigation()
                    finish()
                }

                override fun onStart() {
                    showLoading("")
                }
            })
    }
}
