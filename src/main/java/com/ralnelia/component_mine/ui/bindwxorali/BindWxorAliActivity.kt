/*
 * Lets the user link a payment account on a screen that serves two providers, chosen by the
 * "mType" extra: 1 runs a WeChat SendAuth request, and any other value asks the presenter for
 * Alipay auth info. The WeChat code comes back as a WxBindEvent on the main thread and goes to
 * presenter.handleWxCode. On the Alipay side, loadAli runs AuthTask.authV2 on a worker thread and
 * posts the result map to the main-thread handler, which calls presenter.bindAli on success.
 * reFreshUI, wxName and aliName set isBound, which disables the submit button and is returned to
 * the caller when the screen finishes.
 */
package com.ralnelia.component_mine.ui.bindwxorali

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.AuthTask
import com.nornevel.component_mine.R
import com.nornevel.component_mine.bean.RelnameBean
import com.nornevel.component_mine.bean.event.WxBindEvent
import com.nornevel.component_mine.ui.activity.bindwxorali.AuthResult
import com.nornevel.component_mine.ui.activity.bindwxorali.BindWxorAliPresenter
import com.nornevel.component_mine.ui.activity.bindwxorali.BindWxorAliView
import com.prinelio.base_code.base.ui.BaseActivity
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.UserStorage
import com.prinelio.base_code.utils.CommonUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/BindWxorAliActivity")
class BindWxorAliActivity : BaseActivity(), BindWxorAliView {
    /**
     * 0 = 支付宝, 1 = 微信
     */
    var mType = 0
        private set
    private var userStorage: UserStorage? = null
    private var currentUserStorage: UserStorage? = null
    /**
     * Starts false and is only ever set to true in this class; once true, updateButtonState
     * disables the submit button and finish reports "true".
     */
    private var isBound: Boolean = false

    override fun initParams() {
        super.initParams()
        // Registration is what lets onEventMain receive the WxBindEvent that carries the WeChat
        // auth code.
        EventBus.getDefault().register(this)
        presenter = BindWxorAliPresenter(context, this);

        userStorage = BaseApplication.getInstance().userStorage
        // A missing extra defaults to 0, so the screen falls back to the Alipay mode.
        mType = extras.getInt("mType", 0)
        currentUserStorage = BaseApplication.getInstance().userStorage
    }

    @SuppressLint("WrongViewCast")
    override fun getLoadingTargetView(): View? {
        return findViewById<View>(R.id.fra_net)
    }

    override fun getLayoutId(): Any {
        return R.layout.activity_bing
    }

    override fun getTitleText(): String {
        return "绑定"
    }

    fun getTitleMode(): Int {
        return 0
    }

    private var presenter: BindWxorAliPresenter? = null
    override fun initView() {
        submitButton=findViewById(R.id.qmui_submit)
    }

    private var wxApi: IWXAPI? = null
    override fun initData() {
        // The click listener and onDestroy both dereference wxApi with !!, so initData must run
        // before either of them.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
        wxApi!!.registerApp("WX_APP_ID_PLACEHOLDER")
        // With a null bean only the label and icon for the current mode are set; isBound stays
        // false, so the button starts enabled.
        reFreshUI(null)
        updateButtonState()
    }

    override fun initListener() {

        submitButton?.setOnClickListener {
            if (mType == 1) {

                // The loading view stays up until onEventMain hides it when the WeChat code
                // arrives.
                showLoading("")
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "none"

                wxApi!!.sendReq(req)
            }else{
                presenter!!.requestAuthInfo()
            }


        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        presenter?.let { it.start() }
    }

    override fun reLoad() {
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.let { it.release() }

        wxApi!!.unregisterApp();
        wxApi!!.detach();
    }

    /**
     * An account counts as bound only when weixinname (mode 1) or ali_userid (mode 0) is
     * non-empty; a null bean or empty field keeps the current isBound and text, and any other
     * mType changes nothing but the button state.
     */
    override fun reFreshUI(bean: RelnameBean?) {
        if (mType == 1) {

            if (bean!=null) {

                if (!CommonUtil.isEmpty(bean.weixinname)){
                    isBound = true
                    findViewById<EditText>(R.id.ed_number).setText(bean.weixinname)
                    findViewById<QMUIRoundButton>(R.id.qmui_submit).setText("已绑定微信")
                 }
            }
            findViewById<TextView>(R.id.tv_tipname).setText("微信账号")
            findViewById<ImageView>(R.id.img_paylog).setImageResource(R.mipmap.wxbag)
        }
        else if (mType == 0){
            if (bean!=null) {

                if (!CommonUtil.isEmpty(bean.ali_userid)){
                    isBound = true
                    findViewById<EditText>(R.id.ed_number).setText(bean.ali_userid)
                    findViewById<QMUIRoundButton>(R.id.qmui_submit).setText("已绑定支付宝")

                }
            }
            findViewById<TextView>(R.id.tv_tipname).setText("支付宝账号")
            findViewById<ImageView>(R.id.img_paylog).setImageResource(R.mipmap.alipaybag)
        }
        updateButtonState()
    }

    private fun updateButtonState() {
        if (isBound) {
            submitButton?.setEnabled(false)
        } else {
            submitButton?.setEnabled(true)
        }
    }

    /**
     * Runs on the main thread because it hides the loading view before passing event.code to the
     * presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WxBindEvent) {
        hideLoading()
        presenter!!.handleWxCode(event.code)
    }

    /**
     * isBound is set before updateButtonState so that the button is disabled right away, then the
     * bound account name is shown in the text field.
     */
    override fun wxName(info: String?) {
        isBound = true
        updateButtonState()
        findViewById<EditText>(R.id.ed_number).setText(info)
        findViewById<QMUIRoundButton>(R.id.qmui_submit).setText("已绑定微信")
    }

    override fun aliName(info: String?) {
        isBound = true
        updateButtonState()
        findViewById<EditText>(R.id.ed_number).setText(info)
        findViewById<QMUIRoundButton>(R.id.qmui_submit).setText("已绑定支付宝")
    }

    private var submitButton: QMUIRoundButton? = null
    /**
     * 支付宝消息
     */
    private val handler = object : Handler() {


        // Only what == 2 is handled, which is the value loadAli posts; any other message is
        // ignored.
        override fun handleMessage(msg: android.os.Message) {
            when (msg.what) {
                2 -> {
                    // authV2 returns a map of strings, and AuthResult wraps it to read the status,
                    // result code, user id and auth code.
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.getResultStatus()

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        presenter!!.bindAli(authResult.getUserId(), authResult.getAuthCode())
                    } else {

                        // 其他状态值则为授权失败
                        val authCode = authResult.getAuthCode()
                        // When no auth code is present, the toast reads "授权失败authCode:null".
                        val resultTips = String.format("authCode:%s", authCode)
                        Toast.makeText(context, "授权失败$resultTips", Toast.LENGTH_SHORT).show();

                    }

                }

                else -> {
                }
            }
        }
    }

    override fun loadAli(info: String) {

        // authV2 blocks until the user finishes, so it runs on a new thread, and the result goes
        // back through handler.sendMessage so that the presenter and toast work happen on the main
        // thread.
        val authThread = Thread(Runnable {
            // Inside this Kotlin lambda, this refers to the enclosing activity, so AuthTask is
            // given the activity.
            val authTask = AuthTask(this)
            val result = authTask.authV2(info, true)

            val msg = android.os.Message()
            msg.what = 2
            msg.obj = result
            handler.sendMessage(msg)
        })
        authThread.start()
    }


    /**
     * Result code 100 carries "isBind" as a String rather than a Boolean, so after aliName the
     * caller receives "true" and must parse it.
     */
    override fun finish() {
        val intent = Intent()
        /**
         * 把返回数据存入Intent
         */
        intent?.putExtra("isBind", "" + isBound)
        setResult(100, intent)
        /**
         * 关闭Activity
         */
        super.finish()
    }
}
