package com.fentenor.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.drawable.DrawableParent;
import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.splash.SplashActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.view.PayPassView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.ec.main.shopkeeper.util.HXRegisteredUtil;
import com.hyphenate.chat.ChatClient;
import com.fentenor.server.BackendStandIn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.fentenor.server.WebBridgeRoutes;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the start as a user makes it, the stand-in, the looper and what is shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public abstract class AppTestBase {

    /** A shopkeeper (user type 2) who signed in on an earlier run. */
    public static class LoggedIn extends StandInApplication {
        @Override
        protected void beforeStart(BackendStandIn server) throws Exception {
            signedIn(server, "13800000001", 2);
        }

        /** The member of the phone, of the user type, as their sign-in on an earlier run left the app and the servers. */
        protected void signedIn(BackendStandIn server, String phone, int type) throws Exception {
            LatteCache.setLogin(true);
            JSONObject tokens = server.auth().issue(phone);
            LatteCache.saveAccessToken(tokens.getString("access_token"));
            LatteCache.saveRefreshToken(tokens.getString("refresh_token"));
            LatteCache.saveTokenType("bearer");
            LatteCache.saveUserId(tokens.getString("user_id"));
            LatteCache.savePhone(phone);
            LatteCache.saveUserType(type);
            LatteCache.saveIsFirstEnterApp(false);
            LatteCache.saveAgreeTreatyOfFirstOpenApp(true);
            // That run's helpdesk client registered the user with the helpdesk's server, which keeps the account.
            ChatClient.getInstance().init(this, new ChatClient.Options().setAppkey("YOUR_APP_KEY").setTenantId("YOUR_TENANT_ID"));
            HXRegisteredUtil.registHXid();
        }
    }

    /** A buyer (1002, 13800000002, one of 1001's shop's members) who signed up on an earlier run and has nothing yet. */
    public static class NewMember extends LoggedIn {
        @Override
        protected void beforeStart(BackendStandIn server) throws Exception {
            server.auth().newAccount("13800000002");
            signedIn(server, "13800000002", 1);
        }
    }

    /** The activities a test started: destroyed after it, so that they leave the EventBus (a static). */
    protected static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @After
    public void tearDown() {
        System.setSecurityManager(null);
        // The loading dialogs are kept in a static list: one left showing must not be dismissed in the next test.
        DialogLoader.stopLoading();
        for (ActivityController<?> c : STARTED) {
            // The user closes a captcha left open (it is kept for the next request until closed).
            View captcha = shownView(c.get(), com.fentenor.ec.R.id.img_shutdown);
            if (captcha != null) captcha.findViewById(com.fentenor.ec.R.id.img_shutdown).performClick();
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        STARTED.clear();
        StandInApplication.server().stop();
    }

    /** The user opened the app before: the agreement is accepted and the guide seen. */
    protected static void returningUser() {
        LatteCache.saveAgreeTreatyOfFirstOpenApp(true);
        LatteCache.saveIsFirstEnterApp(false);
    }

    protected static BackendStandIn server() {
        return StandInApplication.server();
    }

    /**
     * The launcher as a user starts it: the splash (whose agreement popup, on the first open, the
     * user agrees to), then the MainActivity it opens.
     */
    protected static MainActivity launch() throws InterruptedException {
        SplashActivity splash = start(new Intent(ApplicationProvider.getApplicationContext(),
                SplashActivity.class), SplashActivity.class);
        if (!LatteCache.isAgreeTreatyOfFirstOpenApp()) {
            runUntil(() -> shownView(splash, com.fentenor.ec.R.id.tv_agree) != null);
            shownView(splash, com.fentenor.ec.R.id.tv_agree).findViewById(com.fentenor.ec.R.id.tv_agree).performClick();
        }
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(next, MainActivity.class);
        runFor(800);
        return main;
    }

    /** The app launched, its update offer put off as the user does, on the My tab. */
    protected static MainActivity launchToMy() throws Exception {
        MainActivity main = launch();
        runUntil(() -> shownView(main, com.fentenor.ec.R.id.tv_ignore_version) != null);
        shownView(main, com.fentenor.ec.R.id.tv_ignore_version).findViewById(com.fentenor.ec.R.id.cancel).performClick();
        runFor(500);
        clickTab(main, 4);
        return main;
    }

    /** Starts an activity from an intent as the system would, and keeps it for the clean-up. */
    protected static <T extends Activity> T start(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /**
     * The root of a window (a popup) shown over the activity that holds a view with this id, or null. Robolectric
     * lists every activity's windows together: a popup that another activity shows (the home's sign-in reminder,
     * behind the page under test) is not over this one.
     */
    protected static View shownView(Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            Context owner = root.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner instanceof Activity && owner != activity) continue;
            if (root.isAttachedToWindow() && root.findViewById(id) != null) return root;
        }
        return null;
    }

    protected static String latestToastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        TextView text = findText(toast.getView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Runs the main looper for the given time, about as fast as the real clock, so that work on
     * other threads (requests, image downloads) keeps pace with the app's timers.
     */
    protected static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) step();
    }

    /** Runs the main looper until the condition holds, for at most 20 s (a loaded machine is slow). */
    protected static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) step();
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    protected static Fragment tab(FragmentActivity main, int index) {
        Fragment bottom = main.getSupportFragmentManager().getFragments().get(0);
        return bottom.getChildFragmentManager().getFragments().get(index);
    }

    protected static void clickTab(Activity main, int index) throws InterruptedException {
        ((android.view.ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
        runFor(500);
    }

    protected static String pushLog() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushAgent")) b.append(item.msg).append('\n');
        return b.toString();
    }

    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page on top (the immersion bar keeps a fragment of its own beside the pages). */
    protected static LatteFragment top(Activity activity) {
        List<Fragment> pages = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) instanceof LatteFragment) return (LatteFragment) pages.get(i);
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Pulls down the refresh layout around the list while the server fails the path: the pull comes to an end. */
    protected static void pullDownWhileTheServerFails(View list, String path) throws InterruptedException {
        server().on(path, call -> {
            call.status = 500;
            return BackendStandIn.response(500, "系统繁忙", null);
        });
        View page = list;
        while (!(page instanceof SmartRefreshLayout)) page = (View) page.getParent();
        SmartRefreshLayout pull = (SmartRefreshLayout) page;
        int asked = server().calls(path).size();
        pull.autoRefresh();
        runUntil(() -> server().calls(path).size() > asked && pull.getState() == RefreshState.None);
        assertEquals(RefreshState.None, pull.getState());
    }

    protected static void drainStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the screens opened before the step under test
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) on(activity, id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) on(activity, id)).setText(text);
    }

    /** A view of the page on top, else of the activity (views outside its pages). */
    protected static View on(Activity activity, int id) {
        View view = onTopPage(activity, id);
        return view != null ? view : activity.findViewById(id);
    }

    protected static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            types.add(((MultipleItemEntity) item).getItemType());
        }
        return types;
    }

    /** A view of the page on top, or null: the pages below it keep their views, some with the same ids. */
    protected static View onTopPage(Activity activity, int id) {
        List<Fragment> pages = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            View page = pages.get(i).getView();
            if (page != null && page.findViewById(id) != null) return page.findViewById(id);
        }
        return null;
    }

    /** The stand-in's base URL without the trailing slash, as the app stores its hosts. */
    protected static String host() {
        return server().url().replaceFirst("/$", "");
    }

    /** The latest call of the app to the path. */
    protected static BackendStandIn.Call last(String path) {
        List<BackendStandIn.Call> calls = server().calls(path);
        assertFalse(path + " was not called", calls.isEmpty());
        return calls.get(calls.size() - 1);
    }

    /** Taps a banner's page, as a finger on the page does. */
    protected static void clickPage(BannerViewPager<?, ?> banner, int position) throws InterruptedException {
        ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
        pager.setCurrentItem(position, false);
        runFor(100);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.performClick();
    }

    /** The pay-password keypad (a PayPassView) of a shown dialog, or null. */
    protected static PayPassView keypad() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            PayPassView keypad = find(dialog.getWindow().getDecorView(), PayPassView.class);
            if (dialog.isShowing() && keypad != null) return keypad;
        }
        return null;
    }

    /**
     * Member 1001's entry in a stand-in store ("passwords", "wallets"), found or added: the stand-in
     * reads the first entry of a member, and the app may have had it make one already.
     */
    protected static JSONObject entryOf1001(String store) {
        for (JSONObject entry : server().store(store)) {
            if ("1001".equals(entry.getString("memberId"))) return entry;
        }
        JSONObject entry = new JSONObject(true).fluentPut("memberId", "1001");
        server().store(store).add(entry);
        return entry;
    }

    /** The pay-password keypad, once its dialog shows. */
    protected static PayPassView passwordDialog() throws InterruptedException {
        runUntil(() -> keypad() != null);
        assertNotNull(keypad());
        return keypad();
    }

    /** Taps the digits on the keypad. */
    protected static void enter(PayPassView keypad, String digits) {
        for (char c : digits.toCharArray()) keyWithText(keypad, String.valueOf(c)).performClick();
    }

    /** The text view under the view that shows this text (a key of the keypad), or null. */
    protected static TextView keyWithText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = keyWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the album pick of PictureSelector the activity started last with one new picture. */
    protected static void pickFromAlbum(Activity activity) throws Exception {
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** Taps an ID side's picture, picks 相册 and brings back a picture from the album; waits for its upload. */
    protected static void albumPicture(Activity activity, int side) throws Exception {
        int uploads = server().calls(WebBridgeRoutes.UPLOAD).size();
        on(activity, side).performClick();
        runUntil(() -> shownView(activity, com.fentenor.ec.R.id.tv_open_album) != null);
        shownView(activity, com.fentenor.ec.R.id.tv_open_album).findViewById(com.fentenor.ec.R.id.tv_open_album).performClick();
        runFor(100);
        pickFromAlbum(activity);
        runUntil(() -> server().calls(WebBridgeRoutes.UPLOAD).size() > uploads);
        // The page files the answer under the side last tapped: wait for it before the next tap.
        runFor(1000);
    }

    /** Slides the captcha's piece into its gap, as the user does, and waits for the SMS code to the phone. */
    protected static void passTheCaptcha(Activity activity, String phone, int template) throws InterruptedException {
        runUntil(() -> shownView(activity, com.fentenor.ec.R.id.sb_dy) != null && server().auth().captchaX(phone) != null);
        SeekBar bar = shownView(activity, com.fentenor.ec.R.id.sb_dy).findViewById(com.fentenor.ec.R.id.sb_dy);
        bar.setProgress(Math.round(server().auth().captchaX(phone) / 2.55f));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        runUntil(() -> server().auth().smsCode(phone, template) != null);
        assertNotNull(server().auth().smsCode(phone, template));
        // It shows the success for a second, then closes.
        runUntil(() -> shownView(activity, com.fentenor.ec.R.id.sb_dy) == null);
    }

    /** Signs in on the login screen with the phone and the SMS code sent to it, the agreement accepted. */
    protected static void signInWithCode(Activity login, String phone) throws InterruptedException {
        type(login, com.fentenor.ec.R.id.input_phone, phone);
        on(login, com.fentenor.ec.R.id.tv_send_code).performClick();
        passTheCaptcha(login, phone, 0);
        type(login, com.fentenor.ec.R.id.input_code, server().auth().smsCode(phone, 0));
        on(login, com.fentenor.ec.R.id.img_confirm_agreement).performClick();
        on(login, com.fentenor.ec.R.id.login).performClick();
    }

    /** WeChat is installed on the device. */
    protected static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
    }

    /** The text of the QR code an image view (or the iv_qr_code under the view) shows, or null while it shows none. */
    protected static String qr(View root) {
        ImageView view = root.findViewById(com.fentenor.ec.R.id.iv_qr_code) != null ? root.findViewById(com.fentenor.ec.R.id.iv_qr_code) : (ImageView) root;
        if (!(view.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        try {
            return new QRCodeReader().decode(image).getText();
        } catch (Exception e) {
            // A scanner's finder search now and then takes a pattern in the data for a corner (one code in
            // thousands): a code shown whole and upright is read straight from its corners instead.
            try {
                return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            } catch (Exception again) {
                return null;
            }
        }
    }

    /** The colour amid the picture a drawee shows, or 0 while it shows none. */
    protected static int picture(SimpleDraweeView view) {
        // Fresco's hierarchy keeps the loaded image in its third layer, under its scale and forwarding wrappers.
        Drawable image = ((FadeDrawable) ((DrawableParent) view.getHierarchy().getTopLevelDrawable()).getDrawable()).getDrawable(2);
        while (image instanceof DrawableParent) image = ((DrawableParent) image).getDrawable();
        if (!(image instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A provider of the device's data (contacts, gallery) that holds nothing: a test's subclass serves what it needs. */
    public abstract static class DeviceProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's gallery (MediaStore): each inserted image becomes a file in its folder (RELATIVE_PATH). */
    public static class Gallery extends DeviceProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            String name = new File(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getName();
            File file = new File(Environment.getExternalStorageDirectory(), (folder == null ? "Pictures/" : folder) + name);
            file.getParentFile().mkdirs();
            Uri saved = Uri.fromFile(file);
            // What the app writes to the entry goes to the file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(saved, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            return saved;
        }
    }

    /** The one picture in a folder (and its subfolders). */
    protected static File onlyImageIn(File folder) {
        List<File> images = new ArrayList<>();
        collect(folder, images);
        assertEquals(images.toString(), 1, images.size());
        assertTrue(images.get(0).length() > 0);
        return images.get(0);
    }

    private static void collect(File folder, List<File> into) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, into);
            else into.add(f);
        }
    }

    /** The one picture saved on the device. */
    protected static File savedPicture() {
        return onlyImageIn(Environment.getExternalStorageDirectory());
    }

    /** The picture is drawn from the view: it has the view's size, which isn't empty. */
    protected static void assertPictureOf(View drawn, File picture) throws IOException {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(picture)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertTrue(drawn.getWidth() > 0 && drawn.getHeight() > 0);
        assertEquals(drawn.getWidth() + "x" + drawn.getHeight(), size.outWidth + "x" + size.outHeight);
    }

    /** The share handed WeChat a picture drawn from the poster, and the poster's popup closed. */
    protected static void assertWeChatGotThePictureOf(View poster) throws Exception {
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertPictureOf(poster, new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        runUntil(() -> !poster.isAttachedToWindow());
        assertFalse(poster.isAttachedToWindow());
    }

    protected static void grantStorage() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
