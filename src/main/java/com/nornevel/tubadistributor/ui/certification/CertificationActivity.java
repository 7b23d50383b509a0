/*
 * Screen where a logged-in user submits an agent seller certification: real name, ID card number,
 * one picture uploaded through the base upload flow, and a region with coordinates picked on a
 * map. loadData fetches the current status, fills the form, and locks or unlocks the inputs by
 * that status. A successful submit fetches the status again, so the lock state follows the server.
 * Region and coordinates come either from that status response or from the map screen's result,
 * and the map opens only once both location permissions are granted.
 */
package com.nornevel.tubadistributor.ui.certification;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.CertificationBean;
import com.nornevel.tubadistributor.ui.map.MapSelectAct;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.OptionPickerViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 中介卖家认证
 */
@Route(path = "/app/CertificationActivity", extras = RouterConfig.NEED_LOGIN)
public class CertificationActivity extends UploadPicActivity {
    private Button submitButton;
    private EditText vendorNameEdit;
    private EditText nameEdit;
    private EditText extraEdit;
    private EditText idCardEdit;
    private ImageView businessLicenseImage;
    private TextView addressText;
    private EditText addressEdit;
    /**
     * The region parts and coordinates are filled by loadCertification or onActivityResult and
     * sent as pname, cname, rname, lat and lng. They stay null until one of those two runs.
     */
    private String province ;
    private String city ;
    private String district ;
    private String detailAddress ;
    private String latitude ;
    private String longitude;
    OptionPickerViewWrapper pickerWrapper;

    private String localPicPath = "";
    /**
     * Network URL of the picture, sent as the pic parameter. It is set by an upload or by the
     * status response.
     */
    private String picUrl = "";

    @Override
    protected void onUploadFinished(ArrayList<String> localPaths, ArrayList<String> netPaths, int actionType) {
        // An empty result keeps the previous picture. Only the first path is used, so a result
        // with several pictures keeps just one.
        if (localPaths.size() < 1) {
            return;
        }
        localPicPath = localPaths.get(0);
        picUrl = netPaths.get(0);
        GlideImageLoader.load(picUrl, businessLicenseImage);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    protected void initListener() {

        businessLicenseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpload(1,1,true);
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapSelector();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires non-empty region text, name, ID card and detail address. The picture
                // check compares drawable constant states with the add placeholder, so any picture
                // loaded into the view passes. vendorNameEdit and extraEdit are neither checked
                // nor sent.
                if (!CommonUtil.isEmpty(addressText.getText().toString())
                        && !CommonUtil.isEmpty(nameEdit.getText().toString())
                        && !CommonUtil.isEmpty(idCardEdit.getText().toString())
                        && !CommonUtil.isEmpty(addressEdit.getText().toString())
                        && (businessLicenseImage.getDrawable().getCurrent().getConstantState() != getResources().getDrawable(R.mipmap.my_certification_add).getConstantState())) {

                    submitCertification();
                }else{
                    CommonUtil.showToast("没填完整哦！");
                }
            }
        });
    }

    @Override
    public void initView() {
        pickerWrapper = new OptionPickerViewWrapper(context);
        vendorNameEdit = findViewById(R.id.ed_vendorname);
        nameEdit = findViewById(R.id.ed_name);
        extraEdit = findViewById(R.id.ed_extra);
        idCardEdit = findViewById(R.id.ed_idcard);
        businessLicenseImage = findViewById(R.id.iv_yyzz);
        submitButton = findViewById(R.id.bt_submit);
        addressText = findViewById(R.id.tv_address);
        addressEdit = findViewById(R.id.ed_address);
    }

    @Override
    protected String getTitleText() {
        return "认证";
    }

    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {
        loadCertification();
    }

    private void submitCertification() {
        // Uses a raw Map of string values. identity is always "3", and userid is the uid turned
        // into text by concatenation.
        Map map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        map.put("identity", "3");
        map.put("realname", nameEdit.getText().toString());
        map.put("idcard", idCardEdit.getText().toString());
        map.put("pic", picUrl);
        map.put("pname", province);
        map.put("cname",  city);
        map.put("rname", district);
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("address", addressEdit.getText().toString());

        // A response with success equal to 1 shows a toast and reloads the status. Any other value
        // gives no message. A failure shows the exception as a toast and an error view whose
        // reload action does nothing.
        HttpManager.post("https://tv.appserver.example/Api/User/auth", map, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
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
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                // A null response shows the empty view and skips the rest.
                if (response == null) {
                    showEmpty("");
                    return;
                }
                if(response.success==1){
                    CommonUtil.showToast("提交成功");
                    loadCertification();
                }
            }
        });
    }

    private void loadCertification() {
        // Sends only userid. The response decides what the form shows and whether it can be
        // edited.
        Map map = new HashMap<>();
        map.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        HttpManager.get("http://tv.appserver.example/Api/User/isAuth", map, context, new HttpManager.ResultCallback<HttpResult<CertificationBean>>() {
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
                CommonUtil.showToast(e.toString());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<CertificationBean> response) {
                if (response == null) {
                    showEmpty("");
                    return;
                }
                // When data is null, the form and the stored region fields are left untouched.
                if (response.data != null) {

                    // Concatenating with an empty string turns a null real name or ID card into
                    // the text "null". The address values are set as they come.
                    nameEdit.setText("" + response.data.getRealname());
                    addressText.setText(response.data.getAddress());
                    idCardEdit.setText("" + response.data.getIdcard());
                    addressEdit.setText(response.data.getDetail());
                    province = response.data.getPname();
                    city = response.data.getCname();
                    district = response.data.getRname();
                    latitude = response.data.getLat();
                    longitude = response.data.getLng();

                    // Shows the first picture in the list and also stores it in picUrl, so a
                    // resubmit without a new upload sends that URL.
                    if (response.data.getIdcardpic() != null && response.data.getIdcardpic().size()>0) {
                        if (!CommonUtil.isEmpty(response.data.getIdcardpic().get(0)))
                            GlideImageLoader.load(picUrl = response.data.getIdcardpic().get(0), businessLicenseImage);
                    }


                    // Status 1 (certified) and status 2 (under review) set the button label and
                    // disable every input and the submit button. Any other value enables them all,
                    // but that branch does not reset the button label.
                    if (response.data.getIsauth() ==1) {
                        submitButton.setText("已认证");
                        submitButton.setEnabled(false);
                        vendorNameEdit.setEnabled(false);
                        submitButton.setEnabled(false);
                        nameEdit.setEnabled(false);
                        extraEdit.setEnabled(false);
                        idCardEdit.setEnabled(false);
                        businessLicenseImage.setEnabled(false);
                        addressText.setEnabled(false);
                        addressEdit.setEnabled(false);
                    } else if (response.data.getIsauth() ==2) {
                        submitButton.setText("审核中");
                        submitButton.setEnabled(false);
                        vendorNameEdit.setEnabled(false);
                        submitButton.setEnabled(false);
                        nameEdit.setEnabled(false);
                        extraEdit.setEnabled(false);
                        idCardEdit.setEnabled(false);
                        businessLicenseImage.setEnabled(false);
                        addressText.setEnabled(false);
                        addressEdit.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                        vendorNameEdit.setEnabled(true);
                        submitButton.setEnabled(true);
                        nameEdit.setEnabled(true);
                        extraEdit.setEnabled(true);
                        idCardEdit.setEnabled(true);
                        businessLicenseImage.setEnabled(true);
                        addressText.setEnabled(true);
                        addressEdit.setEnabled(true);
                    }
                }
            }
        });

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the map screen started by openMapSelector, and result code 2 is the
        // one that carries the extras. The region text joins province, city and district with no
        // separator, e.g. "A", "B", "C" becomes "ABC". The detail goes into addressEdit, which
        // submit sends as address.
        if (requestCode == 1 && resultCode == 2) {
             detailAddress = data.getStringExtra("address");
             latitude = data.getStringExtra("latitude");
             longitude = data.getStringExtra("longitude");

             province = data.getStringExtra("province");
             city = data.getStringExtra("city");
            district = data.getStringExtra("district");


            addressEdit.setText(detailAddress);
            addressText.setText(province + city + district);

            Log.e("print",province + city + district + detailAddress + "latitude" +
                    latitude + "--longitude" + longitude);
        }
    }

    @TargetApi(16)
    private void openMapSelector() {
        // The map opens only when both fine and coarse location are granted. Otherwise both are
        // requested with code 20, and the map opens from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setClass(this, MapSelectAct.class);
            startActivityForResult(intent, 1);
        } else {
            // Casts context to Activity, so context must be this activity.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 20);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20) {
            // Only the first grant result, the fine-location one, is checked before the map is
            // opened with request code 1.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setClass(this, MapSelectAct.class);
                startActivityForResult(intent, 1);
            } else {
                CommonUtil.showToast("权限被禁止，无法获取位置信息");
            }
        }
    }
}
