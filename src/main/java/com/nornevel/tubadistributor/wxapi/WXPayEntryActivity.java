package com.nornevel.tubadistributor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinelio.lib_pay.bean.event.wxPaySuccess;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands its pay answer to this activity (the SDK looks it up by name: package.wxapi.WXPayEntryActivity).
 * A paid answer (errCode 0) is posted as wxPaySuccess, which DoPayActivity and TopUpActivity wait for;
 * any other answer (cancelled, failed) posts nothing. Either way this screen closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** The same app id the pay screens create their IWXAPI with. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new wxPaySuccess());
        }
        finish();
    }
}
