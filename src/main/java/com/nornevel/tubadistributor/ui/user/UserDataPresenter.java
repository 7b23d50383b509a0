/*
 * Carries out the profile screen's network requests and dialogs, calling back into the
 * UserDataView it was built with. Each request sends the stored user id as userid, shows loading
 * on start and hides it on finish. The pickers and the nickname editor pass a chosen value with a
 * field code to modifyUserInfo, which turns the code into modField and modVal and, on success,
 * hands the value back through getSelect. loadUserInfo fills the screen through reFreshUi,
 * uploadAvatar saves an uploaded picture URL as the avatar and refreshes the cached user, and
 * release is called from the screen's onDestroy.
 */
package com.nornevel.tubadistributor.ui.user;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_mine.bean.event.UpDataEvent;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.PicBean;
import com.nornevel.tubadistributor.bean.UserInfo;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.DensityUtils;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFactory;
import com.prinelio.base_code.widget.pickerselect.BasePickerDialog;
import com.prinelio.base_code.widget.pickerselect.TimePicker;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class UserDataPresenter {
    /**
     * Strong reference that every callback below uses; release clears only viewRef.
     */
    private UserDataView view;
    private WeakReference<UserDataView> viewRef;
    private Context context;
    protected List<Disposable> disposables = new ArrayList<>();
    /**
     * Holds the last choice confirmed with field code 0; nothing in this class reads it back.
     */
    String pickedValue;
    /**
     * Holds the last sex choice before it is sent.
     */
    String pickedText;
    private UserStorage userStorage;

    public UserDataPresenter(Context context, UserDataView view) {
        this.view = view;
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        // viewRef was built from view just above, so get() returns the same object here.
        this.view = viewRef.get();
        // Fetched once; each request reads the user id from this storage at call time.
        userStorage = BaseApplication.getInstance().getUserStorage();
    }

    public void showPicker(final int type, String def, List<String> options) {
        // Code 3 takes the date path and returns before the option check, so def and options are
        // ignored for birthdays.
        if (type == 3) {
            TimePicker picker = new TimePicker(context);
            picker.showPicker(true, new TimePicker.Result() {
                @Override
                public void getResult(String string) {
                    modifyUserInfo(3, string);
                }
            });
            return;
        }
        // Null or empty options return without showing anything.
        if ((options == null) || options.size() < 1) {
            return;
        }

        BasePickerDialog generalPickerDialog = new BasePickerDialog(this.context, options) {
            @Override
            public void onValueConfirmed(String selected) {
                // The view is updated before the request is sent, so the chosen text shows even if
                // the save later fails. For example, picking 男 on the sex row makes the label read
                // 男, and modifyUserInfo(1, 男) then sends modVal 1.
                UserDataPresenter.this.view.getSelect(type, selected);
                switch (type) {
                    case 0:
                        pickedValue = selected;
                        break;
                    case 1:
                        pickedText = selected;
                        modifyUserInfo(1,pickedText);
                        break;
                    default:
                        break;
                }
            }
        };
        // A non-empty def preselects that value; the profile screen passes an empty string in both
        // of its calls, so the picker opens at its own default.
        if (!CommonUtil.isEmpty(def)) {
            generalPickerDialog.setCurrentValue(def);
        }
        generalPickerDialog.show();
    }
    public void showEditDialog(final TextView textView, final String text, FragmentManager fm) {
        // Bottom-anchored dialog as wide as the screen; the other numeric arguments are passed as
        // they stand.
        CustomDialog dialog = DialogFactory.create(fm, "1", R.layout.dialog_edtask,
                Gravity.BOTTOM, 0, DensityUtils.getScreenWidth(context), 0, 0.5f, false);
        dialog.setOnBindViewListener(new CustomDialog.OnBindViewListener() {
            @Override
            public void getBindView(View view) {
                final EditText contentInput = view.findViewById(R.id.ed_content);
                QMUIRoundButton confirmButton = view.findViewById(R.id.button);
                View hintView = view.findViewById(R.id.tv_fg);
                hintView.setVisibility(View.GONE);
                contentInput.setText(text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input shows a toast and keeps the dialog open; otherwise the text
                        // view is updated, the nickname is sent with code 2, and the dialog closes
                        // without waiting for the server.
                        if (!CommonUtil.isEmpty(contentInput.getText().toString())) {
                            textView.setText(contentInput.getText().toString());
                            modifyUserInfo(2, contentInput.getText().toString());
                            dialog.dismiss();
                        } else {
                            CommonUtil.showToast("内容不能为空!");

                        }
                    }
                });
            }
        });

    }
    public void modifyUserInfo(final int type, final String value) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        // Code 1 maps 男 to 1 and any other text to 2; code 3 sends the value as the birthday;
        // every other code, 2 included, is saved as the nickname. For example, (1, 女) gives
        // modField sex and modVal 2.
        if (type == 1) {
            params.put("modField", "sex");
            if (value.equals("男")) {
                params.put("modVal", "1");
            } else {
                params.put("modVal", "2");
            }
        } else if (type == 3) {
            params.put("modField", "birthday");
            params.put("modVal", value);

        } else {
            params.put("modField", "nickname");
            params.put("modVal", value);
        }

        HttpManager.get("http://app.example/Api/User/modUser",params, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure only shows the exception message; labels already changed by the picker
                // or the edit dialog keep their new text.
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                // Success echoes the saved value through getSelect, so the screen and, for
                // nicknames, the cached user reflect what was sent.
                CommonUtil.showToast("更换成功");
                view.getSelect(type, value);
            }
        });
    }

    public void loadUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        HttpManager.get("http://app.example/Api/User/UserInfo", params, context, new HttpManager.ResultCallback<HttpResult<UserInfo>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.getMessage());
                // Failure and server error both switch the screen to its error state, whose retry
                // tap calls view.reLoad.
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        view.reLoad();
                    }
                });
            }

            @Override
            public void onError(int status, String msg) {
                // super runs first, so the base callback's own error handling still happens before
                // the error state is shown.
                super.onError(status, msg);
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        view.reLoad();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<UserInfo> response) {
                // response.data goes straight to reFreshUi.
                view.reFreshUi(response.data);
            }
        });
    }
    public void uploadAvatar(final String remoteUrl, final String localPath, final ImageView imageView) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        params.put("modField", "userface");
        // remoteUrl is the picture the activity has already uploaded; only its URL is saved as the
        // avatar.
        params.put("modVal", remoteUrl);

        // The reply is read as a PicBean, whose data supplies the avatar address stored in the
        // cache.
        HttpManager.get("http://app.example/Api/User/modUser",params, context, new HttpManager.ResultCallback<PicBean>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On failure the avatar image stays unchanged.
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(PicBean response) {
                CommonUtil.showToast("更换成功");
                // The local file is shown rather than the remote URL, so the avatar changes
                // without a download; the cached user then takes the server's address, and
                // UpDataEvent tells listeners to refresh.
                GlideImageLoader.displayImage(localPath, imageView);
                userStorage.getUser().setUserface(response.getData().getPic());
                EventBus.getDefault().post(new UpDataEvent());
            }
        });
    }

    public void release() {
        // Null and already disposed entries are skipped; viewRef is nulled, so a second release
        // only walks the list again.
        for (Disposable disposable : disposables)
            if (disposable != null && !disposable.isDisposed())
                disposable.dispose();
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


}
