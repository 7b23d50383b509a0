/*
 * Profile screen that shows the user's ID, avatar, nickname, birth date, sex and phone, and lets
 * each be changed. initPresenter creates UserDataPresenter, registers for EventBus and loads the
 * option lists; initData then asks the presenter for the user info, which comes back through
 * reFreshUi. Row taps start an avatar upload or open the phone screen, a picker or the nickname
 * editor, and confirmed values return through getSelect with a field code. A new avatar arrives in
 * onUploadFinished and goes to the presenter, and phone changes arrive as PhoneEventBean events.
 */
package com.nornevel.tubadistributor.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.bean.event.PhoneEventBean;
import com.nornevel.component_mine.bean.event.UpDataEvent;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.UserInfo;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.ui.UploadPicActivity;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @brief 个人资料
 */
@Route(path = "/app/UserDataActivity", extras = RouterConfig.NEED_LOGIN)
public class UserDataActivity extends UploadPicActivity implements UserDataView {
    private LinearLayout headRow;
    private CircleImageView headImage;
    private LinearLayout userIdRow;
    private TextView userIdView;
    private LinearLayout usernameRow;
    private TextView usernameView;
    private LinearLayout birthRow;
    private TextView birthView;
    private LinearLayout sexRow;
    private TextView sexView;
    private LinearLayout phoneRow;
    private TextView phoneView;

    /**
     * Local path of the last picked avatar, passed on so the new picture can be shown from the
     * device.
     */
    private String localPicPath;
    private UserDataPresenter presenter;
    private String picUrl = "";
    List<String> birthOptions;
    List<String> sexOptions;

    @Override
    protected void onUploadFinished(ArrayList<String> localPaths, ArrayList<String> remoteUrls, int uploadType) {
        // An empty pick returns without a request; otherwise only the first local path and the
        // first remote URL are used, as one avatar image.
        if (localPaths.size() < 1) {
            return;
        }
        localPicPath = localPaths.get(0);
        picUrl = remoteUrls.get(0);
        // The presenter saves picUrl as the avatar and, on success, shows localPicPath in
        // headImage.
        presenter.uploadAvatar(picUrl, localPicPath, headImage);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_userdata;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        presenter.loadUserInfo();
    }

    @Override
    protected void initListener() {
        headRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpload(1, 1, true);
            }
        });
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone screen reports a changed number back as a PhoneEventBean, which
                // onEventMain below handles.
                ARouter.getInstance().build("/app/UserPhoneActivity").navigation();
            }
        });
        birthRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field code 3 makes the presenter open a time picker, which ignores the default
                // and the option list and saves the result as the birthday.
                presenter.showPicker(3, "", birthOptions);
            }
        });
        sexRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field code 1 opens a list picker over sexOptions; the chosen text is shown at
                // once through getSelect and then sent as the new sex.
                presenter.showPicker(1, "", sexOptions);
            }
        });
        usernameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showEditDialog(usernameView, usernameView.getText().toString(), getSupportFragmentManager());
            }
        });
        // The text itself gets the same handler as its row, so a tap on either opens the nickname
        // editor prefilled with the current text.
        usernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showEditDialog(usernameView, usernameView.getText().toString(), getSupportFragmentManager());
            }
        });
    }


    @Override
    public void initView() {
        headRow = this.findViewById(R.id.ll_head_portrait);
        headImage = this.findViewById(R.id.iv_head_portrait);
        userIdRow = this.findViewById(R.id.ll_user_id);
        userIdView = this.findViewById(R.id.tv_userid);
        usernameRow = this.findViewById(R.id.ll_username);
        usernameView = this.findViewById(R.id.tv_username);
        birthRow = this.findViewById(R.id.ll_birth_date);
        birthView = this.findViewById(R.id.tv_birth_date);
        sexRow = this.findViewById(R.id.ll_sex);
        sexView = this.findViewById(R.id.tv_sex);
        phoneRow = this.findViewById(R.id.ll_phone);
        phoneView = this.findViewById(R.id.tv_phone);
    }

    @Override
    protected void initPresenter() {
        // initData and every row listener call through presenter, so it must be created here
        // before they run; this activity is passed in as its view.
        presenter = new UserDataPresenter(context, this);
        // Registering lets onEventMain receive phone changes posted by the phone screen.
        EventBus.getDefault().register(this);
        // The string arrays are copied into mutable ArrayLists before they are handed to the
        // picker.
        birthOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.height_list)));
        sexOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sex_list)));
    }


    @Override
    public void reLoad() {

    }


    @Override
    public void reFreshUi(UserInfo userInfo) {
        // The ID row is filled with the phone value, the same as the phone row below.
        userIdView.setText(userInfo.getPhone());
        phoneView.setText(userInfo.getPhone());
        usernameView.setText(userInfo.getNickname());
        GlideImageLoader.loadImage(userInfo.getUserface(), headImage);
        // Sex codes map 0 to not filled in, 1 to male and 2 to female; any other code leaves the
        // text as the layout set it.
        if (userInfo.getSex().equals("0")) {
            sexView.setText("未填写");
        } else if (userInfo.getSex().equals("1")) {
            sexView.setText("男");
        } else if (userInfo.getSex().equals("2")) {
            sexView.setText("女");
        }
        // An empty birthday string shows the not-filled-in label instead of a blank.
        if (userInfo.getBirthday().equals("")) {
            birthView.setText("未填写");
        } else {
            birthView.setText(userInfo.getBirthday());
        }


    }

    @Override
    public void getSelect(int fieldType, String text) {
        // Field codes match the presenter: 3 birthday, 2 nickname, 1 sex; any other code is
        // ignored. For sex this runs twice, once when the picker confirms and again when the
        // server accepts the change.
        switch (fieldType) {
            case 3:
                birthView.setText(text);
                break;
            case 2:
                usernameView.setText(text);
                // Only the nickname also updates the cached user and posts UpDataEvent, so other
                // screens listening for it can refresh.
                BaseApplication.getInstance().getUserStorage().getUser().setNickname(text);
                EventBus.getDefault().post(new UpDataEvent());
                break;
            case 1:
                sexView.setText(text);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the presenter disposes its work and drops its weak view
        // reference as the screen goes away.
        presenter.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(PhoneEventBean messageEvent) {
        phoneView.setText(messageEvent.getPhone());
    }

    @Override
    protected String getTitleText() {
        return "个人资料";
    }

    protected int getMenuRes() {
        return 0;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

}
