/*
 * Follows a newly registered dealer through certification: the empty form is refused, a place is
 * picked through the search screen, and the form is refused until a licence photo is uploaded.
 * After submitting, reopening shows the server's copy locked while pending; once the back-end
 * refuses it, the form opens for changes and can be sent again.
 */
package com.nornevel.tubadistributor.ui.certification;

import android.Manifest;
import android.widget.ListView;

import com.nornevel.tubadistributor.AppTest;
import com.nornevel.tubadistributor.ui.map.MapSelectAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dealer certification (/app/CertificationActivity) with its place search (MapSelectAct). */
public class CertificationTest extends AppTest {

    @Test
    public void newDealerPicksPlaceAndLicenceAndSubmits() throws IOException {
        registerNewDealer(); // without certification
        // Granted up front so the picture and place screens do not stop on permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        open("/app/CertificationActivity");
        assertTrue(view("bt_submit").isEnabled());
        tap("bt_submit");
        assertToast("没填完整哦！");

        tap("tv_address");
        assertScreen(MapSelectAct.class);
        type("ed_search", "山东");
        device.idle(300);
        ListView places = (ListView) view("lv_result");
        // The search text yields two places; the second, at position 1, is picked.
        assertEquals(2, places.getAdapter().getCount());
        places.performItemClick(places.getChildAt(1), 1, 1);
        tap("bt_sure");
        assertScreen(CertificationActivity.class);
        // The picked place fills the region into tv_address and the street into ed_address.
        assertEquals("山东省济宁市曲阜市", text("tv_address"));
        assertEquals("鼓楼街道", text("ed_address"));
        type("ed_name", "李四");
        type("ed_idcard", "11010519491231002X");
        tap("bt_submit");
        assertToast("没填完整哦！"); // no licence photo yet

        pick("iv_yyzz");
        tap("bt_submit");
        device.idle(1000);
        assertToast("提交成功");
        device.current().finish();
        device.idle(300);
        open("/app/CertificationActivity"); // as the server has it now
        assertEquals("李四", text("ed_name"));
        assertEquals("鼓楼街道", text("ed_address"));
        assertEquals("审核中", text("bt_submit"));
        for (String id : new String[]{"bt_submit", "ed_name", "ed_idcard", "iv_yyzz", "tv_address", "ed_address"}) {
            // Pending review, every field and the submit button are disabled.
            assertFalse("pending: locked", view(id).isEnabled());
        }

        // The back-end refuses it, so the next open unlocks the form.
        backend.reviewCert(NEW_PHONE, false);
        device.current().finish();
        device.idle(300);
        open("/app/CertificationActivity"); // refused: the form as sent, open to changes
        assertTrue(view("bt_submit").isEnabled());
        type("ed_name", "李小四");
        tap("bt_submit"); // place and licence as they were
        device.idle(1000);
        assertToast("提交成功");
        device.current().finish();
        device.idle(300);
        open("/app/CertificationActivity");
        assertEquals("李小四", text("ed_name"));
        // The resubmission kept the place and licence from before, changing only the name.
        assertEquals("山东省济宁市曲阜市", text("tv_address"));
    }
}
