/*
 * Plays one video full-screen, with its URL and name taken from the extras. initParams reads the
 * extras, and initData hands them to the player and wires the back icon, since the toolbar is
 * turned off. A system back press goes to the player first, and pausing the activity releases
 * every player.
 */
package com.nornevel.tubadistributor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.tubadistributor.R;
import com.prinelio.base_code.base.ui.BaseActivity;

@Route(path = "/app/VideoPlayActivity")
public class VideoPlayActivity extends BaseActivity {

    /**
     * Set in initParams and read in initData, so the extras must be read before initData runs.
     */
    private String videoUrl;
    private String videoName;
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private ImageView iv_back;


    @Override
    protected void initListener() {

    }

    @Override
    public void initView() {
        jzVideoPlayerStandard = findViewById(R.id.videoplayer);
        iv_back = findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        // The name is shown as the player's title, padded with leading spaces.
        jzVideoPlayerStandard.setUp(videoUrl, 0, new Object[]{"       " + videoName});
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity directly, without asking the player to leave full-screen
                // first.
                VideoPlayActivity.this.finish();
            }
        });
    }

    @Override
    protected boolean needsToolbar() {
        // Without a toolbar, iv_back is the on-screen way out.
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        videoUrl = extras.getString("url");
        videoName = extras.getString("name");
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_videoplay;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getRightIconRes() {
        return 0;
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {

    }
    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press is consumed here and the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever the screen leaves the foreground, not only
        // when it closes.
        JZVideoPlayer.releaseAllVideos();
    }
}
