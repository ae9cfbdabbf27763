package com.quanenia.user006test.timetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.quanenia.user006test.timetracking.io.model.SessionEventLocal;
import com.quanenia.user006test.timetracking.util.DecodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildFoundationTest {

    @Test
    public void applicationStartsAndQrCodeEncodes() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), ((TimeTrackingApplication) RuntimeEnvironment.getApplication()));
        assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), TimeTrackingApplication.getAppContext());

        // Sugar ORM found the app's tables: a session event row saves and reads back
        new SessionEventLocal(1, 1234L).save();
        assertEquals(1234L, SessionEventLocal.last(SessionEventLocal.class).getTimeInMillis());

        Bitmap qr = DecodeUtil.encodeAsBitmap("0601234567", BarcodeFormat.QR_CODE, 280, 280);
        assertEquals(280, qr.getWidth());
        int dark = 0;
        for (int x = 0; x < qr.getWidth(); x++) {
            if (qr.getPixel(x, qr.getHeight() / 2) == 0xFF000000) dark++;
        }
        assertTrue("a row across the code holds dark modules", dark > 20 && dark < 260);
    }
}
