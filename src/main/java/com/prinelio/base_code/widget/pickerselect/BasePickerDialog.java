/*
 * Builds a bottom-anchored dialog around a PickerView filled with the given strings and hands the
 * chosen string to the subclass. The picker's select listener keeps selectedValue in step with the
 * wheel. The confirm button dismisses the dialog and then passes selectedValue to
 * onValueConfirmed, which subclasses implement.
 */
package com.prinelio.base_code.widget.pickerselect;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinelio.base_code.R;
import com.prinelio.base_code.utils.CommonUtil;

import java.util.List;

public abstract class BasePickerDialog {

    private Context context;
    private Dialog dialog;
    private List<String> items;
    private TextView confirmButton;
    private TextView titleView;
    private PickerView picker;
    private boolean closed = false;
    private String selectedValue = "";


    /**
     * 构造数据
     *
     * @param context
     * @param items
     */
    public BasePickerDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        initDialog(context);
    }

    /**
     * 初始化dialog
     *
     * @param context
     */
    private void initDialog(Context context) {
        dialog = new Dialog(context,
                R.style.MyDialogStyle);
        dialog.getWindow().setDimAmount(0.5f);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialogselect, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottomPop);
        // Zero decor padding together with the MATCH_PARENT width below lets the sheet span the
        // full width at the bottom of the screen.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // This later call is the one in effect, so a tap outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);

        confirmButton = view.findViewById(R.id.bu_reque);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Runs after dismiss. If the wheel was never moved, the value is the middle item,
                // or the empty string when items was null or empty.
                onValueConfirmed(selectedValue);

            }
        });

        titleView = view.findViewById(R.id.tv_titile);
        titleView.setText("选择");

        picker = view.findViewById(R.id.minute_pv);
        // On null or empty input the picker keeps its own default entries and gets no select
        // listener, so confirming reports the empty string.
        if (items == null || items.size() < 1) {
            CommonUtil.showMessage("选择数据为空");
            return;
        }
        // Middle item, the same index PickerView.setData centres: five items give index 2, and
        // four items also give index 2.
        selectedValue = items.get(items.size() / 2);
        picker.setData(items);

        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedValue = text;
            }
        });
    }

    /**
     * 显示选择器
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * selectedValue takes data even if it is not among the items; the picker then rotates its list
     * to bring a matching entry to the centre.
     */
    public void setCurrentValue(String data) {
        selectedValue = data;
        picker.setCurrentValue(data);
    }

    /**
     * 选择完成时处理事件
     *
     * @param currentValue 当前字符串
     */
    public abstract void onValueConfirmed(String currentValue);

}
