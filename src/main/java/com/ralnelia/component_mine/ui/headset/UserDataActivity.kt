/*
 * Personal-settings screen that shows the stored user's face, uid, real name and sex, and routes
 * taps on each row to other screens by ARouter path. initView looks up the views, and initData
 * creates the presenter, registers with EventBus, loads the stored face and fills the sex spinner.
 * loadData starts the presenter, and reFreshUi applies a loaded UserInfo. Sex changes reach
 * presenter.updateSex only once clickCount passes 2, so the first two selection callbacks send
 * nothing. Face changes go through the UploadPicActivity base: startUpload begins the upload, and
 * onUploadFinished passes the first picture to presenter.uploadFace.
 */
package com.ralnelia.component_mine.ui.headset

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.nornevel.tubadistributor.bean.UserInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_mine.R
import com.nornevel.component_mine.bean.event.PhoneEventBean
import com.nornevel.component_mine.ui.activity.headset.UserDataPresenter
import com.nornevel.component_mine.ui.activity.headset.UserDataView
import com.example.jpushdemo.JPushHelper
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.UserStorage
import com.prinelio.base_code.ui.UploadPicActivity
import com.prinelio.base_code.utils.GlideImageLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/UserDataActivity")
class UserDataActivity : UploadPicActivity(),UserDataView {
    override fun getTitleText(): String {
        return "个人设置"
    }

    fun getTitleMode(): Int {
        return 0
    }

    override fun getLoadingTargetView(): View? {
       return null
    }
    /**
     * The position in this array is also the sex value: choosing 女 at index 2 sends "2", and
     * reFreshUi uses bean.sex directly as a position.
     */
    private val sexOptions: Array<String> =  arrayOf<String>("未知","男","女")
    private var mSexSpinner: Spinner? = null
    override fun getLayoutId(): Any {
        return R.layout.activity_info

    }
    /**
     * Counts onItemSelected callbacks, including ones from code and not from the user; updateSex
     * is sent only once the count is above 2.
     */
    private var clickCount:Int=0
    override fun initListener() {
        mFaceLayout!!.setOnClickListener {
            // The picking and upload are handled by the UploadPicActivity base, and the result
            // comes back through onUploadFinished.
            startUpload(1,1,true)
        }

        mNameLayout!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/mine/UserNameActivity").withInt("type",0).navigation()

            }

        })

        mPhoneLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/app/UserPhoneActivity").navigation()

            }

        })


        //退出登录
        tvLogout!!.setOnClickListener {
            // Steps run in this order: the local session is cleared, the app navigates to
            // MainActivity at page 0, and then the push alias is cleared using the application
            // context.
            userStorage!!.logout()
            ARouter.getInstance() .build("/app/MainActivity") .withInt("page_index",0) .navigation()
            JPushHelper().clearAlias(applicationContext)



        }


        //修改姓名
        findViewById<LinearLayout>(R.id.ll_shiName).setOnClickListener(RealNameClickListener)

        //绑定支付宝
        findViewById<LinearLayout>(R.id.ll_bindalipay).setOnClickListener(BindAlipayClickListener)

        //绑定微信
        findViewById<LinearLayout>(R.id.ll_bindWxPay).setOnClickListener(BindWxPayClickListener)

        //绑定银行卡
        findViewById<LinearLayout>(R.id.ll_bindback).setOnClickListener(BankCardClickListener)

        //收货地址
        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener(AddressClickListener)

        //设置支付密码
        findViewById<LinearLayout>(R.id.ll_paypass).setOnClickListener(SetPayPassClickListener)
    }
    override fun initView() {
        mFaceLayout = findViewById(R.id.ll_user_face)
        mFaceImage = findViewById(R.id.im_user_face)
        mNameLayout = findViewById(R.id.ll_your_name)
        mPhoneLayout = findViewById(R.id.ll_change_phone)
        tvLogout = findViewById(R.id.tv_loginout)
        mSexSpinner = findViewById<Spinner>(R.id.sp_sex)

    }
    private var presenter: UserDataPresenter? = null
    override fun initData() {
        presenter= UserDataPresenter(context, this)
        userStorage = BaseApplication.getInstance().getUserStorage()
        // The guard keeps a repeated initData from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        GlideImageLoader.load(userStorage!!.getUserFace(), mFaceImage)
        var  mAdapter = ArrayAdapter<String>(this ,android.R.layout.simple_list_item_multiple_choice, sexOptions);
        mSexSpinner!!.setAdapter(mAdapter);

        // If userStorage were null, the safe call would yield null and the view would show the
        // text "null".
        findViewById<TextView>(R.id.tv_zhanghu).setText(userStorage?.uid.toString())
        findViewById<TextView>(R.id.tv_name).setText(userStorage?.user?.realname)

        // A Spinner also reports selections made in code and at first layout, so the listener
        // cannot tell them apart from user picks without the counter.
        mSexSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            //选择项发生变化的时候执行的方法

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

                mSexSpinner!!.setSelection(position);

                // For example, if setup fires one callback and the loaded sex fires another, the
                // count reaches 2 and nothing is sent; the user's first pick of 男 then makes 3 and
                // sends updateSex("1").
                setClickCount(getClickCount() + 1);
                if (getClickCount() > 2) {

                    presenter!!.updateSex(position.toString());

                }

                //position为当前选项的位置

            }

            //没有选项的时候执行的方法

            override fun onNothingSelected(parent: AdapterView<*>) {


            }

        }
    }

    fun setClickCount(clickCount: Int) {
        this.clickCount = clickCount
    }

    fun getClickCount(): Int {
        return clickCount
    }

    private var tvPhone: TextView? = null
    private var tvLogout: TextView? = null

    override fun loadData(savedInstanceState: Bundle?) {
        // presenter is created in initData, so initData must run before loadData or this !!
        // throws.
        presenter!!.start()

    }

    override fun onDestroy() {
        super.onDestroy()
        userStorage=null
    }

    override fun reLoad() {
        // Reloading simply restarts the presenter, the same as the first load.
        loadData(null)
    }

    /**
     * bean.sex must be a numeric string from 0 to 2, since it is converted and used as the spinner
     * position.
     */
    override fun reFreshUi(bean: UserInfo) {
        GlideImageLoader.load(bean.userface, mFaceImage)
        // the loaded sex is call 2 even where the spinner already shows it and so reports nothing
        if (mSexSpinner!!.selectedItemPosition == bean.sex.toInt()) setClickCount(getClickCount() + 1)
        mSexSpinner!!.setSelection(bean.sex.toInt())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(eventBean: PhoneEventBean) {
        // No phone TextView is looked up on this screen, so tvPhone stays null.
        tvPhone?.text = eventBean.phone
    }

    /**
     * The row listeners are stateless singleton objects, so they hold no reference to this
     * activity and only start navigation.
     */
    private object RealNameClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/mine/RelnameActivity").navigation()

        }

    }
    /**
     * 支付宝
     */
    private object BindAlipayClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            // Opens the binding screen in Alipay mode; BindWxorAliActivity reads only mType from
            // its extras.
            ARouter.getInstance().build("/mine/BindWxorAliActivity").withInt("mType",0).withBoolean("isBind",false).navigation()

        }

    }
    /**
     * 微信
     */
    private object BindWxPayClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            // mType 1 opens the same binding screen in WeChat mode.
            ARouter.getInstance().build("/mine/BindWxorAliActivity").withInt("mType",1).withBoolean("isBind",false).navigation()

        }

    }
    /**
     * 银行卡号
     */
    private object BankCardClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/mine/BankCardListActivity").navigation()

        }

    }
    /**
     * 收获地址
     */
    private object AddressClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/shop/AddressActivity").withBoolean("isBind",false).navigation()

        }

    }
    /**
     * 支付密码设置
     */
    private object SetPayPassClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/mine/SetPayPassActivity").withBoolean("isBind",false).navigation()

        }

    }

    private var imageUri = ""
    private var imagePath = ""
    private var userStorage: UserStorage? = null
    private var mFaceLayout: LinearLayout? = null
    private var mFaceImage: ImageView? = null
    private var mNameLayout: LinearLayout? = null
    private var mPhoneLayout: LinearLayout? = null
    override fun onUploadFinished(uriList: ArrayList<String>, picList: ArrayList<String>, uploadType: Int) {
        // An empty result uploads nothing. Otherwise only the first picture is used, and picList
        // must have an entry at index 0 whenever uriList does.
        if (uriList.size < 1) {
            return
        }
        // Only index 0 of each list is used, and both values are kept in fields before they are
        // passed to the presenter with the face view.
        imageUri = uriList[0]
        imagePath = picList[0]

        presenter!!.uploadFace(imagePath, imageUri, mFaceImage)
    }

}
