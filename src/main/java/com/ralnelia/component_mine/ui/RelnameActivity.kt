/*
 * Shows the real-name verification screen, lets the user upload a self photo plus the front and
 * back of an ID card, and submits name, ID number and the three picture paths through
 * RelnameAuthPresenter. initData creates the presenter before loadData asks it for the stored
 * record, which comes back through refreshUi. Upload results arrive in onUploadFinished, keyed by
 * type 1, 2 or 3, and fill the selfPic, zPic and fPic fields that the submit button reads. The
 * isauth value decides whether the inputs stay editable.
 */
package com.ralnelia.component_mine.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.prinelio.base_code.base.RouterConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.nornevel.component_mine.R
import com.nornevel.component_mine.bean.RelnameAuthBean
import com.nornevel.component_mine.bean.SFZBean
import com.nornevel.component_mine.ui.activity.relname.RelnameAuthPresenter
import com.nornevel.component_mine.ui.activity.relname.RelnameView
import com.prinelio.base_code.base.ui.BaseApplication
import com.prinelio.base_code.bean.UserStorage
import com.prinelio.base_code.ui.UploadPicActivity
import com.prinelio.base_code.ui.picviewpage.ImagesActivity
import com.prinelio.base_code.utils.CommonUtil
import com.prinelio.base_code.utils.GlideImageLoader
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import kotlinx.android.synthetic.main.activity_realname.*

/**
 * 实名制
 */
@Route(path = "/mine/RelnameActivity",extras = RouterConfig.NEED_LOGIN)
class RelnameActivity : UploadPicActivity(),RelnameView{
    // Each thumbnail opens the viewer over the whole idcardpic list at its own index (self 0,
    // front 1, back 2), so the server list must keep that order. An empty list only shows a toast.
    // For isauth 1 or 2 the three idcardpic entries are read by index, so at least three are
    // expected.
    override fun refreshUi(bean: RelnameAuthBean) {
        findViewById<ImageView>(R.id.img_self).setOnClickListener(View.OnClickListener {

            val bundle = Bundle().apply {
                putInt("mCur", 0)
                putStringArrayList("list", bean.idcardpic)
            }
            if (bean.idcardpic.size == 0){
                CommonUtil.showToast("请先上传图片")
                return@OnClickListener;
            }
            ImagesActivity.start(mActivity, bean.idcardpic, 0)
        })

        findViewById<ImageView>(R.id.img_z).setOnClickListener(View.OnClickListener {

            val bundle = Bundle().apply {
                putInt("mCur", 1)
                putStringArrayList("list", bean.idcardpic)
            }
            if (bean.idcardpic.size == 0){
                CommonUtil.showToast("请先上传图片")
                return@OnClickListener;
            }
            ImagesActivity.start(mActivity, bean.idcardpic, 1)
        })

        findViewById<ImageView>(R.id.img_f).setOnClickListener(View.OnClickListener {

            val bundle = Bundle().apply {
                putInt("mCur", 2)
                putStringArrayList("list", bean.idcardpic)
            }
            if (bean.idcardpic.size == 0){
                CommonUtil.showToast("请先上传图片")
                return@OnClickListener;
            }
            ImagesActivity.start(mActivity, bean.idcardpic, 2)
        })

        // Status 1 and status 2 both fill the saved values and lock every input, including the
        // submit button; they differ only in the button label. Any other status unlocks
        // everything.
        if (bean.isauth == 1){
            findViewById<EditText>(R.id.ed_name).setText(bean.realname)
            findViewById<EditText>(R.id.ed_idcard).setText(bean.idcard)
            GlideImageLoader.loadImage(bean.idcardpic?.get(0),img_self)
            GlideImageLoader.loadImage(bean.idcardpic?.get(1),img_z)
            GlideImageLoader.loadImage(bean.idcardpic?.get(2),img_f)
            findViewById<QMUIRoundButton>(R.id.tv_buy).text = "已认证"

            findViewById<QMUIRoundButton>(R.id.tv_buy).isEnabled = false
            qmui_self.isEnabled = false
            qmui_z.isEnabled = false
            qmui_f.isEnabled = false
            im_camera.isEnabled = false
            ed_idcard.isEnabled = false
            ed_name.isEnabled = false

        }else if(bean.isauth == 2){
            findViewById<EditText>(R.id.ed_name).setText(bean.realname)
            findViewById<EditText>(R.id.ed_idcard).setText(bean.idcard)
            GlideImageLoader.loadImage(bean.idcardpic?.get(0),img_self)
            GlideImageLoader.loadImage(bean.idcardpic?.get(1),img_z)
            GlideImageLoader.loadImage(bean.idcardpic?.get(2),img_f)
            findViewById<QMUIRoundButton>(R.id.tv_buy).text = "审核中"

            findViewById<QMUIRoundButton>(R.id.tv_buy).isEnabled = false
            qmui_self.isEnabled = false
            qmui_z.isEnabled = false
            qmui_f.isEnabled = false
            im_camera.isEnabled = false
            ed_idcard.isEnabled = false
            ed_name.isEnabled = false
        }else{


            findViewById<QMUIRoundButton>(R.id.tv_buy).isEnabled = true
            qmui_self.isEnabled = true
            qmui_z.isEnabled = true
            qmui_f.isEnabled = true
            im_camera.isEnabled = true
            ed_idcard.isEnabled = true
            ed_name.isEnabled = true
        }
    }

    // sfzBean must be non-null. The number and name it carries overwrite whatever the user typed.
    override fun setSFZString(sfzBean: SFZBean?) {
        findViewById<EditText>(R.id.ed_idcard).setText(sfzBean!!.num)
        findViewById<EditText>(R.id.ed_name).setText(sfzBean!!.name)
    }

    // Stays null until initData runs, which is why loadData checks it first.
    private var presenter: RelnameAuthPresenter? = null
    override fun getTitleText(): String {
        return "实名认证"
    }

    fun getBarButtonType(): Int {
        return 0
    }

    fun refreshView() {
    }

    override fun reLoad() {
    }

    // One-element lists built after an upload, so the image viewer can show only the newly picked
    // picture.
    private var selfPics :ArrayList<String>?=null
    private var zPics :ArrayList<String>?=null
    private var fPics :ArrayList<String>?=null

    // The presenter is created here, so any call that goes through it must come after this.
    override fun initData() {
        super.initData()
        presenter = RelnameAuthPresenter(mContext,this)
        userStorage = BaseApplication.getInstance().userStorage
    }

    private lateinit var userStorage: UserStorage
    override fun initView() {
    }

    // The second argument to startUpload is the type that comes back in onUploadFinished: 1 self,
    // 2 front, 3 back.
    override fun initListener() {

        qmui_self.setOnClickListener(View.OnClickListener {
            startUpload(1,1,false)
        })
        qmui_z.setOnClickListener(View.OnClickListener {
            startUpload(1,2,false)
        })
        qmui_f.setOnClickListener(View.OnClickListener {
            startUpload(1,3,false)
        })
        // Submit goes ahead only if checkInput accepts the name, the ID number and all three
        // picture strings. The pictures are sent as one comma-joined string in self, front, back
        // order, e.g. "s.jpg,f.jpg,b.jpg".
        tv_buy.setOnClickListener(View.OnClickListener {
            if (presenter!!.checkInput(ed_name.text.toString(),ed_idcard.text.toString(),selfPic,zPic,fPic)){
                presenter!!.submitAuth(ed_name.text.toString(),ed_idcard.text.toString(),"$selfPic,$zPic,$fPic")
            }
        })
        // The camera result also arrives as type 3, so it fills the back-of-card slot, fPic.
        im_camera.setOnClickListener(View.OnClickListener {
            // compress=true: with false nothing is uploaded and picList comes back empty, so picList[0] would throw.
            startUploadWithOptions(1,3,false,true)
        })
    }

    @SuppressLint("WrongViewCast")
    override fun getLoadingTargetView(): View? {
        return view
    }

    override fun getLayoutId(): Any {
        return R.layout.activity_realname
    }
    
    // Does nothing if presenter is still null. The result comes back later through refreshUi.
    override fun loadData(bundle: Bundle?) {
        if (presenter !=null){
            presenter!!.loadAuthInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter created in initData.
        presenter?.dispose()
    }


    // For each slot, the Uri fields hold the local image that is shown, and the Pic fields hold
    // the value that is submitted. Each stays "" until its upload finishes, so checkInput can see
    // what is missing.
    private var selfUri = ""
    private var selfPic = ""

    private var zUri = ""
    private var zPic = ""

    private var fUri = ""
    private var fPic = ""

    // Only the first entry of each list is used, and picList must hold at least one entry whenever
    // uriList does. A type other than 1, 2 or 3 is ignored.
    override fun onUploadFinished(uriList: ArrayList<String>, picList: ArrayList<String>, type: Int) {
        if (uriList.size < 1) return

        /**
         * 1 头像
         * 2 身份证正面
         * 3 身份证反面
         */

        if (type == 2){

            zPics = arrayListOf(picList[0])
            zUri = uriList[0]
            zPic = picList[0]
            GlideImageLoader.loadUriImage(uriList[0], img_z)
            // This replaces the listener set in refreshUi, so after a new upload the thumbnail
            // shows only that picture, not the server list.
            img_z.setOnClickListener(View.OnClickListener {

                val bundle = Bundle().apply {
                    putInt("mCur", 0)
                    putStringArrayList("list", zPics)
                }
                ImagesActivity.start(mActivity, zPics, 0)

            })
        }else if(type == 3){
            fPics = arrayListOf(picList[0])
            fUri = uriList[0]
            fPic = picList[0]
            GlideImageLoader.loadUriImage(uriList[0], img_f)
            // Same as the front slot: tapping now shows only the new back-side picture.
            img_f.setOnClickListener(View.OnClickListener {

                val bundle = Bundle().apply {
                    putInt("mCur", 0)
                    putStringArrayList("list", fPics)
                }
                ImagesActivity.start(mActivity, fPics, 0)

            })
        }else if (type == 1){
            selfUri = uriList[0]
            selfPics = arrayListOf(picList[0])
            selfUri = uriList[0]
            selfPic = picList[0]
            GlideImageLoader.loadUriImage(uriList[0], img_self)
            // Same as the other slots: tapping now shows only the new self photo.
            img_self.setOnClickListener(View.OnClickListener {

                val bundle = Bundle().apply {
                    putInt("mCur", 0)
                    putStringArrayList("list", selfPics)
                }
                ImagesActivity.start(mActivity, selfPics, 0)

            })
        }
    }
}
