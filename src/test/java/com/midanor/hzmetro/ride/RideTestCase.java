package com.midanor.hzmetro.ride;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alipay.android.phone.inside.service.InsideOperationService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.feature.user.MyCardActivity;
import com.midanor.hzmetro.metro.ProduceCodeActivity;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.obneto.iafc.intercon.SignPay;
import com.obneto.iafc.intercon.User;

import org.junit.After;
import org.junit.Before;

import java.nio.charset.StandardCharsets;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Ride-code tests: the stand-ins start "not authorized / not registered / not signed" in every test.
 */
public abstract class RideTestCase extends AppTestCase {

    @Before
    public void freshSdk() {
        // the SDK singleton keeps the application it was built with; each test has a new one
        InterCommApi.getInstance().destroy();
    }

    @After
    public void resetStandIns() {
        InsideOperationService.authorizedUserId = null;
        InsideOperationService.claimedCards.clear();
        InsideOperationService.walletActionCards.clear();
        User.registered = false;
        SignPay.signed = false;
        RxJavaPlugins.reset();
    }

    /** Calls an admin path of the stub server (e.g. "/_admin/hefeiSign?phone=..."). */
    protected static void stubAdmin(String pathAndQuery) throws Exception {
        java.net.URL url = new java.net.URL(System.getProperty(ServerSetting.PROPERTY) + pathAndQuery);
        url.openStream().close();
    }

    /** Posts a form to the stub server's phone API (as another device would). */
    protected static String phoneApi(String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty(ServerSetting.PROPERTY) + "/service.example/app-web/new/client/phone").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    /** Signs in, starts the app and opens My cards with the code button of the main screen. */
    protected static MyCardActivity openMyCards(String phone) throws Exception {
        signIn(phone);
        return openMyCards();
    }

    /**
     * Signs in as LoginActivity does (the user info saves "uid") and starts the cross-city SDK as
     * MetroApplication does when the app starts with a user logged in.
     */
    protected static void signInWithSdk(String phone) throws Exception {
        String token = signIn(phone);
        com.midanor.hzmetro.data.repos.UserRepo.getInstance(null, null).getUserInfo(token).blockingFirst();
        java.util.concurrent.atomic.AtomicBoolean started = new java.util.concurrent.atomic.AtomicBoolean();
        InterCommApi.getInstance().initSdk(org.robolectric.RuntimeEnvironment.getApplication()).subscribe(started::set);
        waitFor(started::get);
    }

    /** Starts the app and opens My cards with the code button of the main screen. */
    protected static MyCardActivity openMyCards() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_code).performClick();
        MyCardActivity cards = (MyCardActivity) next(main);
        RecyclerView list = cards.findViewById(R.id.rv_card);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return cards;
    }

    /** The row of group position in My cards, scrolled into view. */
    protected static android.view.View group(MyCardActivity cards, int position) throws Exception {
        RecyclerView list = cards.findViewById(R.id.rv_card);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The position of the group with that title (opened cards come first). */
    protected static int groupOf(MyCardActivity cards, String title) throws Exception {
        RecyclerView list = cards.findViewById(R.id.rv_card);
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (title.contentEquals(((android.widget.TextView) group(cards, i).findViewById(R.id.tv_city)).getText())) {
                return i;
            }
        }
        throw new AssertionError("no group " + title);
    }

    /** Taps card index of group position and follows the screen it starts. */
    protected static Activity tapCard(MyCardActivity cards, int position, int index) throws Exception {
        android.view.View group = group(cards, position);
        if (group.findViewById(R.id.rv_child).getVisibility() != android.view.View.VISIBLE) {
            group.performClick();
            idle();
            group = group(cards, position);
        }
        RecyclerView child = group.findViewById(R.id.rv_child);
        waitFor(() -> child.getChildCount() > index);
        child.getChildAt(index).performClick();
        return next(cards);
    }

    /** The text of the QR code an image view shows, read as Latin-1 bytes (the way the app encodes). */
    protected static byte[] qrBytes(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // the screen draws a transparent background on white
            if ((pixels[i] >>> 24) == 0) {
                pixels[i] = 0xFFFFFFFF;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        java.util.Map<DecodeHintType, Object> hints = new java.util.EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        String text = new QRCodeReader().decode(image, hints).getText();
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    protected static boolean codeShown(Activity code) {
        ImageView qr = code.findViewById(R.id.qr_code);
        return qr != null && qr.getDrawable() != null;
    }

    /** Opens the card's code screen, lets Alipay authorize the user (card already claimed), and waits for the code. */
    protected static ProduceCodeActivity authorizedCode(String phone, int group, String cardType, TestScheduler clock) throws Exception {
        ProduceCodeActivity code = (ProduceCodeActivity) tapCard(openMyCards(phone), group, 0);
        if (clock != null) {
            RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        }
        String alipayUser = "2088" + phone.substring(1);
        InsideOperationService.authorizedUserId = alipayUser;
        InsideOperationService.claimedCards.add(alipayUser + "|" + cardType);
        code.findViewById(R.id.authorize_bottom_text).performClick();
        waitFor(() -> codeShown(code));
        return code;
    }

    protected static void assertText(String expected, Activity activity, int id) {
        assertEquals(expected, ((android.widget.TextView) activity.findViewById(id)).getText().toString());
    }
}
