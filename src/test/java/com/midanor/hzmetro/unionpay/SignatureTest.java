/*
 * Checks the request signature the app builds for the payment gateway, and how the gateway
 * responds to it. The first test signs a user in and serializes an empty business request through
 * the app's ConvertUtils. It then rebuilds the HMAC-SHA256 signature on its own and compares it
 * with the one in the body. Last, it posts the body unchanged and then with an altered business
 * part. The second test stores a token too short to serve as a key and follows the ride-code
 * button to the toast and the still-visible list.
 */
package com.midanor.hzmetro.unionpay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.midanor.hzmetro.R;
import com.midanor.hzmetro.config.ServerSetting;
import com.midanor.hzmetro.data.sign.ConvertUtils;
import com.midanor.hzmetro.metro.unionpay.bean.request.EmptyBizRequ;
import com.midanor.hzmetro.util.MySharedPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/** The gateway request signature (data/sign/ConvertUtils) and what the gateway makes of it. */
public class SignatureTest extends UnionPayCase {

    /**
     * Percent-encodes in UTF-8 as URLEncoder does, then rewrites its form-style output to RFC 3986
     * style, for example "a b*~" becomes "a%20b%2A~" instead of "a+b*%7E".
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /**
     * Unlike UnionPayCase.post, this sends a JSON string exactly as given, so a body changed after
     * signing reaches the gateway as it is; it returns the raw reply text.
     */
    private static String send(String body) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build();
        return client.newCall(new Request.Builder().url("https://pay-gateway.example/unionpay/api/gateway.do")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build())
                .execute().body().string();
    }

    @Test
    public void theBodyCarriesAnHmacOfTheSortedEncodedFieldsKeyedWithTheTokensLast16Characters() throws Exception {
        String token = signIn("13800140801");
        EmptyBizRequ req = new EmptyBizRequ();
        req.setMethod("UserBankCardService.userBankCardList");
        req.setVersion("1.0.0");
        Buffer buffer = new Buffer();
        ConvertUtils.createRequestBody(req).writeTo(buffer);
        JSONObject body = new JSONObject(buffer.readUtf8());
        // The request has no business fields, so biz_content is an empty JSON object.
        assertEquals("{}", body.getString("biz_content"));
        assertEquals(token, body.getString("token"));
        assertEquals("HmacSHA256", body.getString("signature_method"));

        Map<String, String> fields = new TreeMap<>();
        // These are the eight signed fields, which are every field except signature itself. The
        // TreeMap sorts them by key, and the signing string follows that order.
        for (String k : new String[]{"biz_content", "character", "method", "signature_method", "signature_nonce", "timestamp", "token", "version"}) {
            fields.put(k, body.getString(k));
        }
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Each key and value is encoded before joining, so "&" and "=" inside a value cannot
            // be read as separators.
            joined.append(joined.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        // The HMAC key is the token's last 16 characters; for a token of length 64 that is
        // characters 48 to 63, and a token shorter than 16 makes substring throw here.
        mac.init(new SecretKeySpec(token.substring(token.length() - 16).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The joined string is encoded a second time before hashing, so "a=1&b=2" is hashed as
        // "a%3D1%26b%3D2"; the Base64 of the digest must equal the body's signature.
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(enc(joined.toString()).getBytes(StandardCharsets.UTF_8))),
                body.getString("signature"));

        // The gateway takes it as it is, and refuses it once the business part is changed.
        assertEquals("0000", new JSONObject(send(body.toString())).getString("result"));
        // Only biz_content changes while the old signature stays, so the gateway's own
        // recomputation must no longer match.
        body.put("biz_content", "{\"page_size\":1000}");
        assertEquals("签名校验失败", new JSONObject(send(body.toString())).getString("message"));
    }

    @Test
    public void aTokenTooShortToSignSendsAnUnsignedBodyWhichTheGatewayRefuses() throws Exception {
        // The stored token is replaced after launch, so the ride-code request is built with a
        // token of only 11 characters, fewer than the 16 the key needs.
        Activity main = launch();
        MySharedPreference.save("userid", "short-token", main);
        // This is the same last-card value rideCodeScreen stores, so the home button opens that
        // card's code screen.
        MySharedPreference.save("lastCardClick", "8", main);
        main.findViewById(R.id.tv_code).performClick();
        Activity screen = next(main);
        waitFor(() -> "请求未签名".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal the screen still shows its refresh layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refresh_layout).getVisibility());
    }
}
