/*
 * Collects a tracking number and an optional picture for the order passed in as "sn", then sends
 * them to the returnGoods endpoint. initParams reads sn from the extras. The add-picture view
 * starts an upload whose result arrives in onUploadFinished and fills picUrl, and the submit
 * button checks the number field before calling submitExpress. When the response has success equal
 * to 1 a dialog opens, and its OK view closes both the dialog and the screen.
 */
package com.nornevel.tubadistributor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/app/ExpressNumberActivity")
public class ExpressNumberActivity extends UploadPicActivity {

    private EditText expressEdit;
    private ImageView addPicView;
    private Button submitButton;

    private String sn;
    /**
     * picUrl stays empty until an upload returns at least one URL, and submitExpress leaves out
     * the pic parameter while it is empty.
     */
    private String picPath = "";
    private String picUrl = "";

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_express;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A missing "sn" extra leaves sn null, and that null is still put into the request map.
        sn = extras.getString("sn");

    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {

    }

    @Override
    protected String getTitleText() {
        return "填写物流单号";
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }

    protected View getRightView() {
        return null;
    }

    /**
     * Uses the views found in initView, so initView has to run before this method.
     */
    @Override
    protected void initListener() {
        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload result comes back through onUploadFinished, which only reacts to type
                // 1.
                startUpload(1, 1, false);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tracking number is required; the picture is optional.
                if(!CommonUtil.isEmpty(expressEdit.getText().toString())){
                    submitExpress();
                } else {
                    CommonUtil.showToast("请填写快递单号");
                }
            }
        });
    }

    /**
     * showLoading runs in onStart and hideLoading in onFinish, so the loading view covers the span
     * of the request.
     */
    private void submitExpress(){
        String url = "https://api.example/Api/User/returnGoods";
        Map<String,String> params = new HashMap<>();
        // The uid is turned into text by concatenation; for example, a uid of 42 is sent as "42".
        params.put("userid", ""+ BaseApplication.getInstance().getUserStorage().getUid());
        params.put("sn",sn);
        if(!CommonUtil.isEmpty(picUrl)){
            params.put("pic", picUrl);
        }
        params.put("express",expressEdit.getText().toString());
        HttpManager.get(url, params, requestTag,
                new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(HttpResult<BaseBean> response) {

                        // Only success == 1 shows the dialog. Any other result leaves the user on
                        // the form with no message; a failure shows its error.
                        if(response != null){
                            if(response.success == 1){
                                showSuccessDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Shows the exception's toString, which is its class name followed by its
                        // message when it has one.
                        CommonUtil.showToast(e.toString());
                    }
                });
    }

    @Override
    public void initView() {
        expressEdit = findViewById(R.id.ed_express);

        addPicView = findViewById(R.id.iv_add_pic);
        submitButton = findViewById(R.id.bt_tj);
    }

    @Override
    protected void initData() {

    }
    /**
     * The dialog uses the layout dialog_wxts. finish only runs from its tv_ok click, so the screen
     * stays open until the user taps it.
     */
    private void showSuccessDialog(){
        final CustomDialog dialog = DialogFactory.showDialog(getSupportFragmentManager(),"2", R.layout.dialog_wxts, 0, 0, CommonUtil.dp2px(-2f), CommonUtil.dp2px(-2f), 0.5f, false);
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {
                TextView ok = view.findViewById(R.id.tv_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });

            }
        });
    }

    @Override
    protected void onUploadFinished(ArrayList<String> localPaths, ArrayList<String> mUploadedImageUrl, int type) {

        // A null or empty URL list returns early and keeps any earlier picture and picUrl.
        if (mUploadedImageUrl == null || mUploadedImageUrl.size() == 0) {
            return;
        }

        if (type == 1) {
            // Shows the local file rather than the uploaded URL, and only the first entry of each
            // list is used.
            GlideImageLoader.loadLocalImage(localPaths.get(0), addPicView);
            picPath = localPaths.get(0);
            picUrl = mUploadedImageUrl.get(0);
        }
    }
}
