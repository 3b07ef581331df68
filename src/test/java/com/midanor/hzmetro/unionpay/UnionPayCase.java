package com.midanor.hzmetro.unionpay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midanor.hzmetro.AppTestCase;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.sign.ConvertUtils;
import com.midanor.hzmetro.data.sign.bean.BaseRequest;
import com.midanor.hzmetro.metro.unionpay.bean.request.BindCardBean;
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ;
import com.midanor.hzmetro.util.AesUtils;

import org.json.JSONObject;
import org.junit.After;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.UnionPayApi;

/**
 * UnionPay riding against the stub gateway: helpers that set a user up through the app's own
 * signed requests, and read the ride code the screen draws.
 */
public abstract class UnionPayCase extends AppTestCase {

    static final String ID_NUMBER = "11010519491231002X";
    static final String CARD = "6222020200112345679";
    static final String CARD2 = "6228480011223344554";

    @After
    public void bankDeclinesAgain() {
        UnionPayApi.bankAccepts = false;
    }

    /** Posts a request the app's ConvertUtils signs with the stored token; returns the reply. */
    static String post(String path, BaseRequest request) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build();
        Request http = new Request.Builder().url("https://pay-gateway.example/unionpay/api/" + path)
                .post(ConvertUtils.createRequestBody(request)).build();
        return client.newCall(http).execute().body().string();
    }

    static BindCardBean bindRequest(String card, String phone) {
        BindCardBean bind = new BindCardBean();
        bind.setMethod("userBankCardService.bindBankCard");
        bind.setVersion("1.0.0");
        bind.setAcc_no(card);
        bind.setCertif_id(AesUtils.encrypt(ID_NUMBER, "YOUR_AES_KEY_16B"));
        bind.setPhone(phone);
        bind.setReal_name("张三");
        return bind;
    }

    /** Signs the phone in and binds a card the bank confirms; opens UnionPay riding when asked. */
    static void userWithCard(String phone, boolean open) throws Exception {
        signIn(phone);
        UnionPayApi.bankAccepts = true;
        post("bindCard", bindRequest(CARD, phone));
        UnionPayApi.bankAccepts = false;
        if (open) {
            EmptyBizRequ req = new EmptyBizRequ();
            req.setMethod("UnionPayCardService.userOpenUnionPayCard");
            req.setVersion("1.0.0");
            JSONObject reply = new JSONObject(post("gateway.do", req));
            if (!"0000".equals(reply.getString("sub_result"))) {
                throw new AssertionError(reply);
            }
        }
    }

    /** The last UnionPay card used: the home ride-code button opens its code screen. */
    static Activity rideCodeScreen() throws Exception {
        Activity main = launch();
        com.midanor.hzmetro.util.MySharedPreference.save("lastCardClick", "8", main);
        main.findViewById(R.id.tv_code).performClick();
        return next(main);
    }

    /** Runs the main looper's frames, so the screen is laid out (list rows bound). */
    static void layout(Activity activity) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Lays the list out and returns the texts of each data row shown (not the load-more footer). */
    static List<List<String>> rows(RecyclerView list) {
        layout((Activity) list.getContext());
        int data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) < data) {
                out.add(texts(list.getChildAt(i)));
            }
        }
        return out;
    }

    /** The text of the QR code an image view shows, or null. */
    public static String drawnCode(ImageView view) throws Exception {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xFFFFFFFF : pixels[i]; // drawn on the white card
        }
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        // read as the whole image, as drawn: some codes' finder patterns are missed otherwise
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
