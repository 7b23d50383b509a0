/*
 * Shows a web page in an ObservableWebView, taking the address and toolbar title from the
 * launching intent, and lets page scripts call back into the app through a JavaScript bridge.
 * initParams fills url and title, and initView finds the view; initWidget then loads the page and
 * attaches the clients, so the view must be found before initWidget runs. The WebViewClient keeps
 * ordinary links inside the view and sends a few schemes to other apps, while the WebChromeClient
 * drives the loading indicator from page progress. The back key walks the page history before it
 * closes the activity.
 */
package com.prinelio.base_code.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.R;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.SnBean;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.DensityUtils;
import com.prinelio.base_code.widget.ObservableWebView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/code/BaseWebViewActivity")
public class BaseWebViewActivity extends BaseActivity {
    /**
     * Set in initWidget to 50 dp converted to pixels for the current screen density.
     */
    int normalMargin;
    private ObservableWebView webView;
    private String url;
    private String title;
    /**
     * Lets the progress callback show the loading indicator once, on the first progress report
     * only.
     */
    private boolean firstLoad = true;
    private Intent intent;
    int count = 0;

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    protected int getBackgroundRes() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    protected void configureToolbar() {

    }

    @Override
    protected void initParams() {
        intent = getIntent();
        // getExtras() must not be null, so the starting intent has to carry a bundle; a missing
        // key falls back to an empty string.
        url = intent.getExtras().getString("url","");
        title = intent.getExtras().getString("title","");
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.webViews);
    }

    @Override
    protected View getLoadingTargetView() {
        return webView;
    }

    public void onRetry() {

    }

    @Override
    protected void initWidget() {

        webView.getSettings().setBlockNetworkImage(false);
        webView.loadUrl(url);
        // 布局参数
        normalMargin = DensityUtils.dp2px(50, getApplicationContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Exposes the annotated methods of JsBridge to page scripts under the name android.
        webView.addJavascriptInterface(new JsBridge(), "android");
        // 设置WebViewClient，内部可监管网页重定向，开始加载，加载完成，加载错误等事件
        webView.setWebViewClient(new WebViewClient() {
            // Both branches return true, so the WebView never loads a URL on its own and the app
            // decides each time. For example, a tel: link becomes an ACTION_VIEW intent for
            // whatever app handles it, while an http link is loaded again in this same view with
            // the loading indicator shown.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重定向处理
                if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:") || url.startsWith("smsto:") ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;

                } else {
                    // 要显示在当前浏览器内，必须加上下面一句，否则会打开系统浏览器
                    url.toString();
                    showLoading("");
                    view.loadUrl(url);
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (firstLoad){
                    showLoading("");
                    firstLoad = false;
                }

                // Any report above 90 hides the indicator, so a page at 95 percent counts as
                // loaded and one at 90 does not.
                if (newProgress > 90) {
                    hideLoading();
                }

            }

        });

    }

    /**
     * When there is history, back moves one page back and consumes the key; otherwise the activity
     * is finished and the key still reaches the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键退回
            if (webView.canGoBack()){
                webView.goBack();
                return true;
            }else {
                finish();
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * add for android webview to js
     */
    public class JsBridge {

        /**
         * Bridge methods are called on a WebView background thread, not the main thread. vipOpen
         * starts the request from that thread, while thankGod posts its dialog to the UI thread.
         */
        @JavascriptInterface
        public void vipOpen() {
            System.out.println("JS调用了Android的vipOpen方法");

            requestVipInfo();
        }

        @JavascriptInterface
        public void thankGod() {
            System.out.println("JS调用了Android的vipOpen方法");
            runOnUiThread(BaseWebViewActivity.this::showDonateDialog);
        }
    }

    /**
     * Builds the donation dialog through DialogFactory and, once its view is bound, checks the
     * typed amount when submit is tapped.
     */
    private void showDonateDialog(){

        CustomDialog dialog = DialogFactory.createDialog(getSupportFragmentManager(), "5", R.layout.dialog_donate_pay,
                R.style.Base_Theme_AppCompat_Dialog, 0, 0,
                0.5f, false, true);

        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {

                EditText text = view.findViewById(R.id.ed_text);
                ImageView submit = view.findViewById(R.id.im_submit);

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // Empty or non-numeric text, or a number beyond int range, throws here
                            // and reaches the catch with the same hint as a non-positive value.
                            // For example, 5 dismisses the dialog, while 0 or abc keeps it open.
                            int money = Integer.parseInt(text.getText().toString());

                            if (money <= 0) {
                                CommonUtil.showToast("请输入大于0的整数");
                            }else {
                                dialog.dismiss();
                            }
                        }catch (Exception e){
                            CommonUtil.showToast("请输入大于0的整数");
                        }
                    }
                });

            }
        });

    }

    /**
     * Sends the stored user id as the userid parameter of a GET. onStart and onFinish wrap the
     * request with the loading indicator, and a failure shows the exception message as a toast.
     */
    private void requestVipInfo(){

        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());

        HttpManager.get("http://video.example/Api/User/toVip", map, rootLayout, new HttpManager.ResultCallback<HttpResult<SnBean>>() {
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
            public void onSuccess(HttpResult<SnBean> response) {

            }
        });

    }
}
