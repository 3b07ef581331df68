// Stand-in for the Alipay Inside SDK service (not served). Billing: no Alipay account has authorized the bus
// code until test code sets authorizedUserId; then codes are computed from the card type, the user and the time.
package com.alipay.android.phone.inside.service;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.model.account.AccountLogoutModel;
import com.alipay.android.phone.inside.api.model.buscode.BusAuthModel;
import com.alipay.android.phone.inside.api.model.buscode.BusCardListModel;
import com.alipay.android.phone.inside.api.model.buscode.BusCitiesModel;
import com.alipay.android.phone.inside.api.model.buscode.BusGenModel;
import com.alipay.android.phone.inside.api.model.buscode.BusReceiveCardModel;
import com.alipay.android.phone.inside.api.model.buscode.BusUnauthModel;
import com.alipay.android.phone.inside.api.model.traffic.UnifyTrafficGenModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;
import com.alipay.android.phone.inside.api.result.buscode.BusCardListCode;
import com.alipay.android.phone.inside.api.result.traffic.UnifyTrafficGenCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class InsideOperationService {

    /** Test hook: the Alipay account that authorized this app's bus code; null (the default) means nobody did. */
    public static volatile String authorizedUserId;
    /** Cards claimed in the wallet, as "alipayUserId|cardType"; BusReceiveCardModel adds to it. */
    public static final Set<String> claimedCards = Collections.synchronizedSet(new HashSet<String>());
    /** Cards the wallet must be opened for first (e.g. a fare left unpaid), as "alipayUserId|cardType". */
    public static final Set<String> walletActionCards = Collections.synchronizedSet(new HashSet<String>());

    private static final Map<String, String> CITIES = new LinkedHashMap<>();
    private static final InsideOperationService INSTANCE = new InsideOperationService();

    static {
        CITIES.put("S0330100", "杭州");
        CITIES.put("S0320100", "南京");
        CITIES.put("S0330200", "宁波");
    }

    public static InsideOperationService getInstance() {
        return INSTANCE;
    }

    /** Thrown when an action is started on the main thread, where it would block the UI. */
    public static class RunInMainThreadException extends Exception {
        RunInMainThreadException() {
            super("startAction must not run on the main thread");
        }
    }

    private enum Code implements ResultCode {
        AUTH_SUCCESS("bus_auth_9000"), AUTH_FAILED("bus_auth_8000"),
        GEN_SUCCESS("bus_gen_code_9000"), GEN_UNAUTHORIZED("bus_gen_code_7000"),
        GEN_UNCLAIMED("bus_gen_code_7001"), GEN_JUMP_WALLET("bus_gen_code_8002"),
        RECEIVE_SUCCESS("bus_receivecard_9000"), RECEIVE_FAILED("bus_receivecard_8000"),
        CITIES_SUCCESS("bus_cities_9000"),
        UNAUTH_SUCCESS("bus_unauth_9000"), UNAUTH_FAILED("bus_unauth_8000"),
        LOGOUT_SUCCESS("9000");

        private final String value;

        Code(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    /**
     * Unlike the SDK service, which passes the model on to Alipay, this stub answers every action
     * locally from authorizedUserId, claimedCards, walletActionCards and the fixed CITIES table;
     * an unmatched model type or a JSONException gives null.
     */
    public OperationResult startAction(Context context, BaseOpenAuthModel model) throws RunInMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RunInMainThreadException();
        }
        try {
            if (model instanceof AccountLogoutModel) {
                // Logout only answers 9000 here, and authorizedUserId and claimedCards are left as
                // they are.
                return new OperationResult(Code.LOGOUT_SUCCESS, "");
            }
            if (model instanceof UnifyTrafficGenModel) {
                return unifyTrafficGen((UnifyTrafficGenModel) model);
            }
            if (model instanceof BusAuthModel) {
                return busAuth((BusAuthModel) model);
            }
            if (model instanceof BusCitiesModel) {
                // The city list is the fixed three-entry CITIES table and is not fetched from
                // anywhere.
                JSONArray cities = new JSONArray();
                for (Map.Entry<String, String> city : CITIES.entrySet()) {
                    cities.put(new JSONObject().put("cardType", city.getKey()).put("cityName", city.getValue()));
                }
                return new OperationResult(Code.CITIES_SUCCESS, new JSONObject().put("cities", cities).toString());
            }
            String user = authorizedUser(model);
            if (model instanceof BusCardListModel) {
                if (user == null) {
                    return new OperationResult(BusCardListCode.UNAUTHORIZED, "");
                }
                JSONArray cards = new JSONArray();
                for (String cardType : CITIES.keySet()) {
                    if (claimedCards.contains(user + "|" + cardType)) {
                        cards.put(new JSONObject().put("cardType", cardType).put("cardNo", cardNo(user, cardType)));
                    }
                }
                return new OperationResult(BusCardListCode.SUCCESS, new JSONObject().put("cardList", cards).toString());
            }
            if (model instanceof BusReceiveCardModel) {
                String cardType = ((BusReceiveCardModel) model).getCardType();
                if (user == null || !CITIES.containsKey(cardType)) {
                    return new OperationResult(Code.RECEIVE_FAILED, "");
                }
                claimedCards.add(user + "|" + cardType);
                return new OperationResult(Code.RECEIVE_SUCCESS, "");
            }
            if (model instanceof BusUnauthModel) {
                if (user == null) {
                    return new OperationResult(Code.UNAUTH_FAILED, "");
                }
                authorizedUserId = null;
                return new OperationResult(Code.UNAUTH_SUCCESS, "");
            }
            if (model instanceof BusGenModel) {
                return busGen(user, ((BusGenModel) model).getCardType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The model's user when it carries a login and an Alipay account has authorized; else null. */
    private static String authorizedUser(BaseOpenAuthModel model) {
        if (authorizedUserId == null || !model.isOpenAuthLogin()
                || TextUtils.isEmpty(model.getAlipayUserId()) || TextUtils.isEmpty(model.getAuthToken())) {
            return null;
        }
        return model.getAlipayUserId();
    }

    /** The auth code starts with the authorizing account, "<alipayUserId>_<16 hex digits>". */
    private static OperationResult busAuth(BusAuthModel model) throws JSONException {
        String user = authorizedUserId;
        if (user == null || TextUtils.isEmpty(model.getAuthBizData())) {
            return new OperationResult(Code.AUTH_FAILED, "");
        }
        // The auth code is made up locally from the authorizing account, an underscore and the
        // first 16 hex digits of a SHA-256 over the account, biz data, push device id and the nano
        // clock, so each call gives a new code.
        String authCode = user + "_" + sha256Hex(user + "|" + model.getAuthBizData() + "|"
                + model.getPushDeviceId() + "|" + System.nanoTime()).substring(0, 16);
        String result = "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + user;
        return new OperationResult(Code.AUTH_SUCCESS, new JSONObject().put("result", result).toString());
    }

    private static OperationResult busGen(String user, String cardType) throws JSONException {
        if (user == null) {
            return new OperationResult(Code.GEN_UNAUTHORIZED, "");
        }
        String key = user + "|" + cardType;
        if (!claimedCards.contains(key)) {
            return new OperationResult(Code.GEN_UNCLAIMED, "");
        }
        String cardNo = cardNo(user, cardType);
        if (walletActionCards.contains(key)) {
            String url = "alipays://platformapi/startapp?saId=buscode&cardType=" + cardType + "&cardNo=" + cardNo;
            return new OperationResult(Code.GEN_JUMP_WALLET, new JSONObject().put("jumpWalletUrl", url).toString());
        }
        // The card code bytes follow this stub's own layout: 0x01, then the card type, card number
        // and user, each as a length byte plus UTF-8, then writeTimeAndMac; the result is sent as
        // upper-case hex.
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(0x01);
        writeText(payload, cardType);
        writeText(payload, cardNo);
        writeText(payload, user);
        writeTimeAndMac(payload, cardType);
        JSONObject detail = new JSONObject()
                .put("cardType", cardType)
                .put("cardTitle", CITIES.get(cardType))
                .put("cardModels", new JSONArray().put(new JSONObject().put("cardNo", cardNo)));
        JSONObject code = new JSONObject()
                .put("cardCode", hex(payload.toByteArray()))
                .put("cardConfig", new JSONObject().put("QR_AR_SEC", "60").put("QR_MR_SEC", "10"))
                .put("cardDetail", detail);
        return new OperationResult(Code.GEN_SUCCESS, code.toString());
    }

    /** The content must carry the platform's sign, the SHA-256 hex of the content itself. */
    private static OperationResult unifyTrafficGen(UnifyTrafficGenModel model) throws JSONException {
        String content = model.getPlatformBizContent();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(model.getPlatformAuthSign())) {
            return new OperationResult(UnifyTrafficGenCode.PARAMS_ILLEGAL, "");
        }
        if (!sha256Hex(content).equalsIgnoreCase(model.getPlatformAuthSign())) {
            return new OperationResult(UnifyTrafficGenCode.FAILED, "");
        }
        JSONObject biz = new JSONObject(content);
        String org = biz.optString("orgId");
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // This uses the same layout as busGen, but with 0x02 and the orgId and userId taken from
        // the content, and the MAC is keyed on orgId.
        payload.write(0x02);
        writeText(payload, org);
        writeText(payload, biz.optString("userId"));
        writeTimeAndMac(payload, org);
        JSONObject code = new JSONObject()
                .put("cardCode", hex(payload.toByteArray()))
                .put("cardConfig", new JSONObject().put("QR_AR_SEC", "60").put("QR_MR_SEC", "5").toString());
        return new OperationResult(UnifyTrafficGenCode.SUCCESS, code.toString());
    }

    /** City digits of the card type and twelve digits derived from the user. */
    private static String cardNo(String user, String cardType) {
        // Card numbers are computed here rather than issued: card type S0330100 gives the four
        // digits 3301, followed by twelve digits of the SHA-256 of "user|cardType" mod 10^12,
        // left-padded with zeros.
        String digits = new BigInteger(1, sha256(user + "|" + cardType)).mod(BigInteger.TEN.pow(12)).toString();
        return cardType.substring(2, 6) + String.format("%12s", digits).replace(' ', '0');
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** Appends the time in seconds and an 8-byte HMAC of everything before it, keyed on the card. */
    private static void writeTimeAndMac(ByteArrayOutputStream out, String key) {
        long seconds = System.currentTimeMillis() / 1000;
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write((int) (seconds >> shift));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(("inside:" + key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            out.write(mac.doFinal(out.toByteArray()), 0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String text) {
        return hex(sha256(text));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
