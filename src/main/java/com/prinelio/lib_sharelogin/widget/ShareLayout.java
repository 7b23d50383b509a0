/*
 * Shows five share targets (QQ, QZone, WeChat, WeChat Moments, Sina Weibo) and shares a link
 * through the JShare SDK when one is tapped. A tap goes to shareTo, which checks the canShare flag
 * and the SDK's configured platform list. It then goes to boardListener, which starts a ShareTask
 * with the current link, title, text and image URL. The outcome comes back on platActionListener
 * and is shown as a toast through handler. The share parameters are static, so every ShareLayout
 * in the process uses one set, and setCanShare(true) must be called before a tap does more than
 * show a toast.
 */
package com.prinelio.lib_sharelogin.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import com.prinelio.lib_sharelogin.R;
import com.prinelio.lib_sharelogin.shareui.ShareBoardlistener;
import com.prinelio.lib_sharelogin.shareui.SharePlatform;
import com.prinelio.lib_sharelogin.util.ShareConfigs;
import com.prinelio.lib_sharelogin.util.ShareTask;

import java.util.HashMap;
import java.util.List;

public class ShareLayout extends LinearLayout{

    /**
     * Static and non-final: setShareParams on any instance changes what every instance sends, and
     * the values persist for the life of the process.
     */
    public static String siteUrl="http://share.example";
    public static String shareTitle="示例应用";
    public static String shareContent="示例应用";
    public static String shareImageUrl="http://share.example/public/Mobile/images/login_logo.png";
    /**
     * Starts false, so every tap only shows the not-ready toast until setCanShare(true) is called.
     */
    private boolean canShare=false;


    private Context context;

    public ShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
        this.context = context;
    }

    /**
     * Each argument replaces its static only when non-empty, so an empty string keeps the current
     * or default value, while a null argument throws NullPointerException at isEmpty; the
     * parameter order is url, content, title, image, which differs from the ShareTask
     * constructor's order.
     */
    public void setShareParams(String url, String content, String title, String imgurl){
      if(!url.isEmpty()){
          siteUrl= url;
      }
        if(!title.isEmpty()){
            shareTitle= title;
        }
        if(!content.isEmpty()){
            shareContent= content;
        }
        if(!imgurl.isEmpty()){
            shareImageUrl= imgurl;
        }

    }

    public void setCanShare(boolean enabled){
        canShare=enabled;
    }

    public ShareLayout(Context context) {
        this(context, null);
        this.context = context;
    }



    public ShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        // Because the layout is attached to this, inflate returns this view itself, so view and
        // this are the same root.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_shareborder, this);

        // Each row is bound to one fixed platform name; a row whose name the SDK did not configure
        // shows the missing-configuration toast instead of sharing.
        LinearLayout QQ=view.findViewById(R.id.ll_share_qq);
        LinearLayout QQZONE=view.findViewById(R.id.ll_share_qqzone);
        LinearLayout WX=view.findViewById(R.id.ll_share_wx);
        LinearLayout WXQUAN=view.findViewById(R.id.ll_share_wxquan);
        LinearLayout SINA=view.findViewById(R.id.ll_share_sina);
        QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("QQ");
            }
        });
        WX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("Wechat");
            }
        });
        WXQUAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("WechatMoments");
            }
        });
        SINA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("SinaWeibo");
            }
        });
        QQZONE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo("QZone");
            }
        });

    }

    /**
     * platformName must equal an entry of JShareInterface.getPlatformList exactly, case included.
     * Otherwise a toast says the configuration is missing.
     */
    private void shareTo(String platformName){


        if(!canShare){
            Toast.makeText(context,"分享参数未就绪",Toast.LENGTH_SHORT).show();
            return;
        }else{
        // The whole list is scanned even after a match; supported only records whether the exact
        // name appears anywhere in it.
        List<String> platformList = JShareInterface.getPlatformList();
        boolean supported =false;
        for(String pl:platformList){
            if(pl.equals(platformName)){
                supported=true;
            }
        }
        if(supported){
            // getSharePlatform is called twice with the same name, and the platformName field of
            // the result, not the argument string, is what reaches ShareTask.
            boardListener.onclick(ShareConfigs.getSharePlatform(platformName),ShareConfigs.getSharePlatform(platformName).platformName);
        }else{
            Toast.makeText(context,"不支持该类型分享,相关配置缺失",Toast.LENGTH_SHORT).show();
        }

        }


    }

    public interface OnClickListener{
        void onClick(View view);
    };
    /**
     * 图标的点击事件
     */
    private ShareBoardlistener boardListener=new ShareBoardlistener() {
        // The listener is declared above shareType and platActionListener but reads them only when
        // a tap runs, after construction has finished every field initializer, so the textual
        // order causes no nulls.
        @Override
        public void onclick(SharePlatform snsPlatform, String platformname) {
            // shareType is private, set to 9 at its declaration and never reassigned in this
            // class, so this branch is always taken.
            if (shareType == 9) {
                // The static share fields are read at tap time, so values set through
                // setShareParams after inflation are the ones sent; the image URL is also passed
                // to execute.
                new ShareTask(platformname, shareContent, shareTitle, siteUrl, shareImageUrl, platActionListener)
                        .execute(shareImageUrl);
            }
        }
    };

    private int shareType = 9;
    /**
     * A Handler made without a Looper argument binds to the looper of the thread that constructs
     * the view, so results the SDK reports from another thread still raise their toast on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always a String, because the three callbacks below are the only senders
            // to this handler.
            String obj = (String) msg.obj;
            Toast.makeText(context, obj, Toast.LENGTH_SHORT).show();

        }
    };
    private PlatActionListener platActionListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

            if (null != handler) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享成功";
                handler.sendMessage(msg);
            }

        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
            if (null != handler) {
                Message msg = handler.obtainMessage();
                // The failure toast appends the throwable's message to the fixed prefix.
                msg.obj = "分享失败:" + throwable.getMessage();
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (null != handler) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享取消";
                handler.sendMessage(msg);
            }
        }
    };

}
