package com.fentenor.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;

import com.fentenor.ec.R;
import com.fentenor.ec.main.index.scan.ScanActivity;
import com.fentenor.ec.sign.LoginActivity;
import com.fentenor.ec.web.CommonWebActivity;
import com.fentenor.server.ScanRoutes;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a QR code (a picture from the album, or a frame of the camera) or verify an
 * anti-fake cloud code. The host's camera opens but shows nothing: a test hands the opened camera
 * its frame, as the device would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTestBase {

    private static final String VERIFY = "/scan-service/sdk/verify";
    private static final String[] SCAN_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void anInviteQrPickedFromTheAlbumOpensTheLoginWithTheInviter() throws Exception {
        returningUser();
        MainActivity main = launch();
        drainStarted();
        tab(main, 0).requireView().findViewById(R.id.iv_scan).performClick();
        // The scan page asks for the camera (and the app's other needs) first; the user allows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList(SCAN_PERMISSIONS),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(app()).grantPermissions(SCAN_PERMISSIONS);
        int[] granted = new int[SCAN_PERMISSIONS.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        tab(main, 0).onRequestPermissionsResult(0, SCAN_PERMISSIONS, granted);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), open.getComponent().getClassName());
        Activity scan = start(open, ScanActivity.class);
        runFor(500);

        pick(scan, qr(host() + "/#/login?shareId=1002&shareInviteCode=K7Q2MX"));
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1002", login.getStringExtra(LoginActivity.INVITER_USER_ID_KEY));
        assertEquals("K7Q2MX", login.getStringExtra(LoginActivity.INVITE_CODE_KEY));
        assertTrue(scan.isFinishing());
    }

    /** 二维码 (the page's first mode): a QR code before the camera is read by the scanner and its link opened. */
    @Test
    @Config(shadows = BackCamera.class)
    public void aQrCodeBeforeTheCameraOpensItsLink() throws Exception {
        Activity scan = scanPage();
        camera(scan).invokePreviewCallback(frame("https://events.shop.example/spring/index.html"));
        runUntil(scan::isFinishing);
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://events.shop.example/spring/index.html", web.getStringExtra("URL"));
    }

    /** A signed-in user has an inviter already: the invite QR binds nothing and opens no login. */
    @Test
    @Config(application = LoggedIn.class)
    public void aSignedInUsersInviteQrSaysTheInviterIsBoundAlready() throws Exception {
        Activity scan = scanPage();
        pick(scan, qr(host() + "/#/login?shareId=1002&shareInviteCode=K7Q2MX"));
        assertEquals("您已经绑定了", latestToastText());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(scan.isFinishing());
    }

    /**
     * Shared goods and live rooms are the WeChat mini-program's codes: the app sends the user there.
     * Text that is no link is only shown.
     */
    @Test
    public void aSharedGoodsQrAsksForWeChatAndPlainTextIsOnlyShown() throws Exception {
        Activity scan = scanPage();
        pick(scan, qr(host() + "/shareH5/goodsDetail?goodsId=10001&shareId=1002"));
        assertEquals("请使用微信识别该二维码", latestToastText());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(scan.isFinishing());

        Activity again = scanPage();
        pick(again, qr("SN-2026-000731"));
        assertEquals("扫描结果：SN-2026-000731", latestToastText());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    /** A picture that holds no code: the page says so and stays open for another try. */
    @Test
    public void aPictureWithoutACodeSaysItsFormatIsWrong() throws Exception {
        Activity scan = scanPage();
        File blank = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB), "png", blank);
        pick(scan, blank);
        assertEquals("图片格式有误", latestToastText());
        assertFalse(scan.isFinishing());
    }

    /**
     * 云码: the cloud code needs the scan SDK's licence, which its server refuses. A camera frame asks
     * the licence server again, the SDK stops at the refusal with its own message, nothing is sent
     * for verification and the page waits for the next frame.
     */
    @Test
    @Config(shadows = BackCamera.class)
    public void aCloudCodeFrameStopsAtTheRefusedLicence() throws Exception {
        Activity scan = scanPage();
        on(scan, R.id.tv_cloud_code).performClick();
        assertEquals("请将防伪云码置于上方镜头框内进行扫描", text(scan, R.id.tv_hint));
        assertEquals(View.GONE, on(scan, R.id.ll_gallery).getVisibility());

        ShadowCamera camera = camera(scan);
        int asked = server().calls(VERIFY).size();
        ShadowLog.clear();
        camera.invokePreviewCallback(frame(null));
        runUntil(() -> server().calls(VERIFY).size() > asked);
        runFor(300);
        assertEquals(asked + 1, server().calls(VERIFY).size());

        assertEquals("com.fentenor.app", last(VERIFY).json().getString("bundleId"));
        assertEquals("ImageDecode1 秘钥未授权", ShadowLog.getLogsForTag("priberio").get(0).msg);
        assertTrue(server().calls(ScanRoutes.VALIDATE).isEmpty());
        assertFalse(scan.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The back camera the scan page opens (the host's camera keeps no handle on it). */
    @Implements(Camera.class)
    public static class BackCamera extends ShadowCamera {
        static Camera sOpened;

        @Implementation
        protected static Camera open() {
            sOpened = ShadowCamera.open();
            return sOpened;
        }
    }

    /** The home page's scan icon, with the permissions the user allowed before. */
    private static Activity scanPage() throws InterruptedException {
        shadowOf(app()).grantPermissions(SCAN_PERMISSIONS);
        returningUser();
        MainActivity main = launch();
        drainStarted();
        tab(main, 0).requireView().findViewById(R.id.iv_scan).performClick();
        Activity scan = start(shadowOf(app()).getNextStartedActivity(), ScanActivity.class);
        runFor(500);
        return scan;
    }

    /** The album button, then the picture the user picks in the album. */
    private static void pick(Activity scan, File picture) throws InterruptedException {
        on(scan, R.id.ll_gallery).performClick();
        runFor(100);
        Intent album = shadowOf(scan).getNextStartedActivityForResult().intent;
        drainStarted();
        ShadowToast.reset();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        runUntil(() -> scan.isFinishing() || latestToastText() != null);
    }

    private static boolean readable(BitMatrix matrix) {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels))), hints);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }

    /** A picture of a QR code holding the text, made with ZXing. */
    private static File qr(String text) throws Exception {
        // Some texts (the stand-in's port is in them) make a code ZXing misreads at any size: the
        // next error correction level is taken until the picture reads back, as a readable code a
        // user holds up would be.
        int size = 360;
        BitMatrix matrix = null;
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, level));
            if (readable(code)) {
                matrix = code;
                break;
            }
        }
        assertNotNull("no readable code of " + text, matrix);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        File picture = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", picture);
        return picture;
    }

    /** The system gives the preview its surface: the page opens the back camera on it. */
    private static ShadowCamera camera(Activity scan) {
        TextureView preview = (TextureView) on(scan, R.id.act_preview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false),
                preview.getWidth(), preview.getHeight());
        return Shadow.extract(BackCamera.sOpened);
    }

    /** A frame of the camera (NV21, its preview size): a QR code of the text in the middle, or nothing readable. */
    private static byte[] frame(String text) throws Exception {
        Camera.Size size = BackCamera.sOpened.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xF0);
        if (text == null) return frame;
        int side = Math.min(width, height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(top + y) * width + left + x] = matrix.get(x, y) ? (byte) 0x10 : (byte) 0xF0;
            }
        }
        return frame;
    }
}
