/*
 * Form screen for uploading a product. initView binds the form's text, input, image, checkbox and
 * row views, and initListener wires the two checkboxes so that checking one unchecks the other.
 * Checking ykCheckBox shows the discount ratio row and its divider, and checking ycxCheckBox hides
 * them. Unchecking a box by tapping it changes nothing else, so both boxes can be unchecked while
 * the ratio row keeps its last visibility. The upload callback and both initData overrides have
 * empty bodies.
 */
package com.nornevel.tubadistributor.ui.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.ui.UploadPicActivity;

import java.util.ArrayList;

/**
 * ARouter registers the screen under this path, so other code opens it by path rather than by
 * class.
 */
@Route(path = "/app/UploadProductActivity")
public class UploadProductActivity extends UploadPicActivity {
    private TextView categoryView;
    private TextView sizeView;
    private TextView publishScopeView;
    private TextView brandView;
    private TextView modelView;
    private TextView materialView;
    private CheckBox ycxCheckBox;
    private CheckBox ykCheckBox;
    private LinearLayout priceRow;
    private TextView priceView;
    private LinearLayout discountRow;
    private TextView discountView;
    private TextView freightView;
    private ImageView addPicView;
    private ImageView addVideoView;
    private Button confirmButton;
    private EditText supplyPriceInput;
    private EditText marketPriceInput;
    private LinearLayout discountRatioRow;
    private View divider;

    @Override
    protected void onUploadFinished(ArrayList<String> localPaths, ArrayList<String> remoteUrls, int uploadType) {

    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_uploadproduct;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        // Unchecking ykCheckBox from here fires its listener with isChecked false, which that
        // listener ignores, so the two listeners never call each other in a loop.
        ycxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check acts here; unchecking ycxCheckBox leaves ykCheckBox and the ratio
                // row untouched.
                if (isChecked) {
                    if (ycxCheckBox.isChecked()) {
                        // isChecked is true in this branch, so this unchecks the other box. For
                        // example, tapping ycx while yk is checked leaves only ycx checked and the
                        // ratio row hidden.
                        ykCheckBox.setChecked(!isChecked);
                        discountRatioRow.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    } else {
                        ykCheckBox.setChecked(isChecked);
                    }
                }
            }
        });
        ykCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (ykCheckBox.isChecked()) {
                        discountRatioRow.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        // The unchecked ycxCheckBox's listener gets false and returns at once, so
                        // the row shown above stays visible.
                        ycxCheckBox.setChecked(!isChecked);
                    } else {
                        ycxCheckBox.setChecked(isChecked);
                    }
                }
            }
        });

    }

    /**
     * Every field used by initListener is assigned here, so these lookups must run before the
     * listeners are attached, or the first setOnCheckedChangeListener call would hit a null field.
     */
    @Override
    public void initView() {
        categoryView = this.findViewById(R.id.tv_cplx);
        brandView = this.findViewById(R.id.tv_cppp);
        modelView = this.findViewById(R.id.tv_cpxh);
        ycxCheckBox = this.findViewById(R.id.cb_ycx);
        ykCheckBox = this.findViewById(R.id.cb_yk);
        priceRow = this.findViewById(R.id.ll_dj);
        priceView = this.findViewById(R.id.tv_dj);
        discountRow = this.findViewById(R.id.ll_yk);
        discountView = this.findViewById(R.id.tv_yk);
        freightView = this.findViewById(R.id.tv_yf);
        sizeView = this.findViewById(R.id.tv_cpcs);
        materialView = this.findViewById(R.id.tv_cptd);
        publishScopeView = this.findViewById(R.id.tv_fbfw);
        addPicView = this.findViewById(R.id.iv_add_pic);
        addVideoView = this.findViewById(R.id.iv_add_video);
        confirmButton = this.findViewById(R.id.bt_qd);
        discountRatioRow = this.findViewById(R.id.ll_dkbl);
        divider = this.findViewById(R.id.view_line);
        marketPriceInput= this.findViewById(R.id.ed_scj);
        supplyPriceInput  = this.findViewById(R.id.ed_tgj);

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleText() {
        return "上传产品";
    }

    protected int getMenuRes() {
        return 0;
    }

}
