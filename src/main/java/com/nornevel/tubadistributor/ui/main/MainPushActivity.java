/*
 * Lets the user fill six numbered slots, each a layout holding an image and a placeholder text.
 * Tapping slot n opens SelectProductActivity with type 2 and pos n. The chosen product comes back
 * as a SelectBean on EventBus, and onProductSelected records its gid, shows its picture in slots 2
 * to 6, and calls setMainPush to save that gid at that ord on the server. A save answered with
 * success 1, or a failed request, calls loadMainPushList, which resets every slot to its default
 * picture and text and then fills the slots the server lists by ord. EventBus registration happens
 * in the no-argument initData, separate from the Bundle overload that starts the first load.
 */
package com.nornevel.tubadistributor.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.bean.MainPushBean;
import com.nornevel.tubadistributor.bean.SelectBean;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/MainPushActivity")
public class MainPushActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Slot fields are numbered 1 to 6 to match the rl_n, iv_n and tv_n view ids and the pos and
     * ord values used for that slot.
     */
    private RelativeLayout slot1Layout;
    private ImageView slot1Image;
    private TextView slot1Text;
    private RelativeLayout slot2Layout;
    private ImageView slot2Image;
    private TextView slot2Text;
    private RelativeLayout slot3Layout;
    private ImageView slot3Image;
    private TextView slot3Text;
    private RelativeLayout slot4Layout;
    private ImageView slot4Image;
    private TextView slot4Text;
    private RelativeLayout slot5Layout;
    private ImageView slot5Image;
    private TextView slot5Text;
    private RelativeLayout slot6Layout;
    private ImageView slot6Image;
    private TextView slot6Text;

    /**
     * Each selection appends its gid in arrival order; choosing a product for the same slot again
     * adds another entry rather than replacing the old one.
     */
    private ArrayList<String> selectedGids = new ArrayList<String>();

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_mainpush;
    }

    /**
     * Runs on the main thread because it touches slot views. pos 1 goes to setMainPush without
     * drawing its picture locally, so slot 1 changes only when the reload succeeds. pos values
     * outside 1 to 6 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductSelected(SelectBean selection) {
        if (selection.getPos() == 1) {
            selectedGids.add(selection.getGid());
            setMainPush(selection.getGid(), "" + selection.getPos(), selection.getPic());

        } else if (selection.getPos() == 2) {
            selectedGids.add(selection.getGid());
            showLoading("");
            GlideImageLoader.loadImage(selection.getPic(), slot2Image);
            hideLoading();
            // Hiding the placeholder text leaves only the product picture in the slot.
            slot2Text.setVisibility(View.GONE);
            // pos is turned into a String because it travels as the "ord" parameter.
            setMainPush(selection.getGid(), "" + selection.getPos(), selection.getPic());
        } else if (selection.getPos() == 3) {
            selectedGids.add(selection.getGid());
            GlideImageLoader.loadImage(selection.getPic(), slot3Image);
            slot3Text.setVisibility(View.GONE);
            setMainPush(selection.getGid(), "" + selection.getPos(), selection.getPic());
        } else if (selection.getPos() == 4) {
            selectedGids.add(selection.getGid());
            showLoading("");
            GlideImageLoader.loadImage(selection.getPic(), slot4Image);
            hideLoading();
            slot4Text.setVisibility(View.GONE);
            setMainPush(selection.getGid(), "" + selection.getPos(), selection.getPic());
        } else if (selection.getPos() == 5) {
            selectedGids.add(selection.getGid());
            showLoading("");
            GlideImageLoader.loadImage(selection.getPic(), slot5Image);
            hideLoading();
            slot5Text.setVisibility(View.GONE);
            setMainPush(selection.getGid(), "" + selection.getPos(), selection.getPic());
        } else if (selection.getPos() == 6) {
            selectedGids.add(selection.getGid());
            showLoading("");
            GlideImageLoader.loadImage(selection.getPic(), slot6Image);
            hideLoading();
            slot6Text.setVisibility(View.GONE);
            setMainPush(selection.getGid(), "" + selection.getPos(), selection.getPic());
        }
    }

    @Override
    protected void initListener() {
        // All six slots share this activity as their click listener; onClick tells them apart by
        // view id.
        slot1Layout.setOnClickListener(this);
        slot2Layout.setOnClickListener(this);
        slot3Layout.setOnClickListener(this);
        slot4Layout.setOnClickListener(this);
        slot5Layout.setOnClickListener(this);
        slot6Layout.setOnClickListener(this);
    }

    /**
     * 设置主推
     */
    private void setMainPush(String gid, String pos, String pic) {
        // gid goes out as "id" and the slot number as "ord", along with the current user id.
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("id", gid);
        params.put("ord", pos);
        HttpManager.get("http://tv.shop.example/Api/Agent/setMainPush", params, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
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
                // Reloading after a failed save puts every slot back to what the server holds,
                // undoing the picture shown in onProductSelected.
                loadMainPushList();
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {

                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> bean) {
                // A null result shows the empty state and skips the reload.
                if (bean == null) {
                    showEmpty("");
                    return;
                }
                // Only success 1 shows the server message and reloads; any other value leaves the
                // slots as onProductSelected set them.
                if (bean.success == 1) {
                    CommonUtil.showToast(bean.msg);
                    loadMainPushList();
                }
            }
        });
    }

    @Override
    public void initView() {
        slot1Layout = findViewById(R.id.rl_1);
        slot1Image = findViewById(R.id.iv_1);
        slot1Text = findViewById(R.id.tv_1);
        slot2Layout = findViewById(R.id.rl_2);
        slot2Image = findViewById(R.id.iv_2);
        slot2Text = findViewById(R.id.tv_2);
        slot3Layout = findViewById(R.id.rl_3);
        slot3Image = findViewById(R.id.iv_3);
        slot3Text = findViewById(R.id.tv_3);
        slot4Layout = findViewById(R.id.rl_4);
        slot4Image = findViewById(R.id.iv_4);
        slot4Text = findViewById(R.id.tv_4);
        slot5Layout = findViewById(R.id.rl_5);
        slot5Image = findViewById(R.id.iv_5);
        slot5Text = findViewById(R.id.tv_5);
        slot6Layout = findViewById(R.id.rl_6);
        slot6Image = findViewById(R.id.iv_6);
        slot6Text = findViewById(R.id.tv_6);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initData() {
        // Subscribes this activity to EventBus so onProductSelected receives SelectBean events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        loadMainPushList();
    }

    private void loadMainPushList() {
        // Every slot is reset to its default drawable, with its placeholder text shown, before the
        // request, so a slot absent from the response stays in that default state. Slots 2 and 3
        // share one default picture, and slots 4 to 6 share another.
        slot1Image.setImageResource(R.mipmap.dealers_main_pic01);
        slot2Image.setImageResource(R.mipmap.dealers_main_pic02);
        slot3Image.setImageResource(R.mipmap.dealers_main_pic02);
        slot4Image.setImageResource(R.mipmap.dealers_main_pic04);
        slot5Image.setImageResource(R.mipmap.dealers_main_pic04);
        slot6Image.setImageResource(R.mipmap.dealers_main_pic04);
        slot1Text.setVisibility(View.VISIBLE);
        slot2Text.setVisibility(View.VISIBLE);
        slot3Text.setVisibility(View.VISIBLE);
        slot4Text.setVisibility(View.VISIBLE);
        slot5Text.setVisibility(View.VISIBLE);
        slot6Text.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        // Only the user id is sent; there is no paging here.
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        HttpManager.get("http://tv.shop.example/Api/Agent/mainPushList", params, context, new HttpManager.ResultCallback<MainPushBean>() {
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
            public void onSuccess(MainPushBean bean) {
                // A null body or data list shows the empty state and leaves every slot at its
                // default.
                if (bean == null || bean.getData() == null) {
                    showEmpty("");
                    return;
                }
                if (bean.getData().size() > 0) {
                    List<MainPushBean.DataBean> data = bean.getData();
                    // Each entry's ord string, "1" to "6", picks its slot, and any other ord is
                    // skipped. If two entries share an ord, say two with "3", both load into
                    // slot3Image and the later one's request is made last.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getOrd().equals("1")) {
                            GlideImageLoader.loadImage(data.get(i).getPic(), slot1Image);
                            slot1Text.setVisibility(View.GONE);
                        } else if (data.get(i).getOrd().equals("2")) {
                            GlideImageLoader.loadImage(data.get(i).getPic(), slot2Image);
                            slot2Text.setVisibility(View.GONE);
                        } else if (data.get(i).getOrd().equals("3")) {
                            GlideImageLoader.loadImage(data.get(i).getPic(), slot3Image);
                            slot3Text.setVisibility(View.GONE);
                        } else if (data.get(i).getOrd().equals("4")) {
                            GlideImageLoader.loadImage(data.get(i).getPic(), slot4Image);
                            slot4Text.setVisibility(View.GONE);
                        } else if (data.get(i).getOrd().equals("5")) {
                            GlideImageLoader.loadImage(data.get(i).getPic(), slot5Image);
                            slot5Text.setVisibility(View.GONE);
                        } else if (data.get(i).getOrd().equals("6")) {
                            GlideImageLoader.loadImage(data.get(i).getPic(), slot6Image);
                            slot6Text.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each slot id maps to the same picker route with type 2 and pos set to the slot number,
        // the value onProductSelected switches on.
        int i = v.getId();
        if (i == R.id.rl_1) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/SelectProductActivity").withInt("type", 2).withInt("pos", 1).navigation();
        } else if (i == R.id.rl_2) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/SelectProductActivity").withInt("type", 2).withInt("pos", 2).navigation();
        } else if (i == R.id.rl_3) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/SelectProductActivity").withInt("type", 2).withInt("pos", 3).navigation();
        } else if (i == R.id.rl_4) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/SelectProductActivity").withInt("type", 2).withInt("pos", 4).navigation();
        } else if (i == R.id.rl_5) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/SelectProductActivity").withInt("type", 2).withInt("pos", 5).navigation();
        } else if (i == R.id.rl_6) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/SelectProductActivity").withInt("type", 2).withInt("pos", 6).navigation();
        }
    }

    @Override
    protected String getTitleText() {
        return "主推产品";
    }

    protected int getMenuResId() {
        return 0;
    }
}
