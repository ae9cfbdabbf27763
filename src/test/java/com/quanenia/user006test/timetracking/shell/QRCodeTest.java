/*
 * Checks the QR codes shown to jelena's account: one in a drawer fragment and one on
 * QRCodeActivity, which the menu opens. Native graphics mode makes drawing produce real pixels.
 * scan renders the whole window into an ARGB bitmap and decodes it with ZXing, so the test fails
 * if the code is not actually drawn on screen or cannot be read. The drawer code is JSON carrying
 * a phone number, a company id and a checksum, and showing it turns the window brightness to full.
 * The porter screen first needs location permissions, automatic time, GPS and a fresh last-known
 * location. It shows the name and phone number and encodes only the phone number.
 */
package com.quanenia.user006test.timetracking.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.activities.QRCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jelena (supplier and porter) shows her QR codes; each must scan as drawn on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {
    private MenuActivity menu;

    @Before
    public void signIn() throws Exception {
        AppHost.startServer();
        // Each test starts from a fresh sign-in, so the menu field is the screen that this login
        // opened.
        menu = Shell.signIn("jelena@example.com", "jelena123");
    }

    @Test
    public void supplierCodeScans() throws Exception {
        NavigationView drawer = menu.findViewById(R.id.nav_view);
        // The item must be visible to this account. Shell.drawer would otherwise still pick it by
        // id.
        assertTrue(drawer.getMenu().findItem(R.id.QRCodeFragment).isVisible());
        Shell.drawer(menu, R.id.QRCodeFragment);
        // The decoded text must parse as a JSON object; any other payload throws here and fails
        // the test.
        JsonObject code = JsonParser.parseString(scan(menu)).getAsJsonObject();
        assertEquals("+381602223344", code.get("phone").getAsString());
        assertEquals(1, code.get("companyId").getAsLong());
        // The checksum must be exactly 64 lowercase hex digits, which is 32 bytes written in hex.
        assertTrue(code.get("checksum").getAsString().matches("[0-9a-f]{64}"));
        // The delta is 0, so brightness must equal the full-override value exactly.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, menu.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void porterScanShowsPhoneCode() throws Exception {
        shadowOf(Shell.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Turns on the system's automatic time setting, which Settings.Global stores as 1.
        Settings.Global.putInt(Shell.app().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        LocationManager lm = Shell.app().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.050161);
        here.setLongitude(20.076493);
        // The fix is stamped with the current time, so its age is close to zero when the app reads
        // it.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        menu.findViewById(R.id.qr_code).performClick();
        Activity qr = AppHost.next(5000);
        assertTrue(qr instanceof QRCodeActivity);
        // The caption is the full name, a line break, then the phone number.
        assertEquals("Jelena Jovanović\n+381602223344", ((TextView) qr.findViewById(R.id.text)).getText().toString());
        assertEquals("+381602223344", scan(qr));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // Color.WHITE has full alpha. A transparent background would give a corner pixel with
        // alpha 0, which fails this check even where the screen behind looks white.
        assertEquals("the code's gaps are opaque white", Color.WHITE, code.getPixel(0, 0));
        qr.findViewById(R.id.cancel).performClick();
        // Cancel must finish the screen instead of just hiding the code.
        assertTrue(qr.isFinishing());
    }

    /** Draws the screen as shown and reads the QR code in its qr_code view. */
    private static String scan(Activity screen) throws Exception {
        // Settling first lets layout run and the image be set, so the drawing includes the code.
        AppHost.settle(300);
        View root = screen.getWindow().getDecorView();
        // The bitmap has the decor view's measured size. A view that was never laid out has size
        // 0, and Bitmap.createBitmap throws for that.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        // The stride equals the width, so pixels are packed row after row, which is the layout
        // RGBLuminanceSource reads.
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(shot.getWidth(), shot.getHeight(), pixels);
        // HybridBinarizer picks black and white by local thresholds. If no code is found, decode
        // throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
