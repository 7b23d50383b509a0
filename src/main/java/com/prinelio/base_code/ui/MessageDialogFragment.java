/*
 * Confirmation dialog with a title, a message and cancel and submit buttons, configured through
 * its arguments bundle. onCreate reads the no_title, title and content arguments; onCreateView
 * optionally drops the window title and inflates the layout; onViewCreated fills the texts and
 * wires both buttons to onClick. Either button notifies the optional OnDialogClickListener and
 * then dismisses the dialog. Screen density is adjusted through DensityUtils while the dialog is
 * started and restored on stop.
 */
package com.prinelio.base_code.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prinelio.base_code.R;
import com.prinelio.base_code.base.ui.BaseDialogFragment;
import com.prinelio.base_code.utils.DensityUtils;

public class MessageDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private String title;
    private String content;
    private boolean noTitle;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView submitView;

    private OnDialogClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the dialog is shown, because getArguments() is null
        // otherwise.
        noTitle = getArguments().getBoolean("no_title");
        title = getArguments().getString("title");
        content = getArguments().getString("content");

        setStyle(STYLE_NORMAL, R.style.MyDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(noTitle){
            // DialogFragment attaches the dialog's content after this, so the feature request is
            // still in time.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_message_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancle);
        submitView = view.findViewById(R.id.tv_submit);

        titleView.setText(title);
        contentView.setText(content);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches dismiss the dialog without calling the click listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_cancle){
            if(clickListener!=null){
                clickListener.onCancleClick(v);
            }
            // The listener is called first, and the dialog is dismissed whether or not one is set.
            dismiss();
        }else if(v.getId()==R.id.tv_submit){
            if(clickListener!=null){
                clickListener.onSubmitClick(v);
            }
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DensityUtils.setDensity(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        DensityUtils.resetDensity(getActivity());
    }

    public interface OnDialogClickListener{
        void onCancleClick(View view);
        void onSubmitClick(View view);
    }

    public void setDialogClickListener(OnDialogClickListener clickListener){
        // Held only in a field, not in the arguments, so a recreated fragment needs it set again.
        this.clickListener = clickListener;
    }


}
