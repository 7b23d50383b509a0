package com.ralnelia.component_mine.ui;

import android.Manifest;

import com.nornevel.tubadistributor.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RelnameTest extends AppTest {

    @Test
    public void newDealerSubmitsNameIdCardAndThreePhotosThenIsLocked() throws IOException {
        // a dealer without certification: registered on the app's register screen, which logs it in
        registerNewDealer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        open("/mine/RelnameActivity");
        assertTrue(view("tv_buy").isEnabled());
        tap("tv_buy");
        assertToast("姓名不能为空");
        type("ed_name", "李四");
        type("ed_idcard", "110105194912310021");
        tap("tv_buy");
        assertToast("身份证号码格式错误");
        type("ed_idcard", "11010519491231002X");
        tap("tv_buy");
        assertToast("请上传手持身份证照");
        pick("qmui_self");
        tap("tv_buy");
        assertToast("请上传身份证正面照");
        pick("qmui_z");
        tap("tv_buy");
        assertToast("请上传身份证国徽照");
        pick("qmui_f");
        tap("tv_buy");
        device.idle(1000);
        assertTrue(ShadowToast.showedToast("实名认证资料上传成功，正在等待审核中")); // the home screen below then toasts its empty list

        // pending now: shown from the server, every input locked (as the seed dealer's)
        open("/mine/RelnameActivity");
        assertEquals("审核中", text("tv_buy"));
        assertEquals("李四", text("ed_name"));
        assertEquals("11010519491231002X", text("ed_idcard"));
        for (String id : new String[]{"tv_buy", "ed_name", "ed_idcard", "qmui_self", "qmui_z", "qmui_f", "im_camera"}) {
            assertFalse(id, view(id).isEnabled());
        }
    }
}
