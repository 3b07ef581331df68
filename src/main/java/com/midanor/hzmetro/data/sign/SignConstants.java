/*
 * Names the keys of the signed envelope and of BaseRequest's params map, plus gateway method names
 * and their versions.
 */
package com.midanor.hzmetro.data.sign;

public interface SignConstants {
    String BASE_URL = "http://auth-gateway-test.example/qrcode/gateway.do";//认证服务测试环境
    String CONTENT_TYPE_JSON = "application/json";

    String ACCESS_ID = "access_id";

    String TIMESTAMP = "timestamp";

    /**
     * The charset value travels under the key character, not charset.
     */
    String CHARSET = "character";
    String CHARSET_DEFAULT = "utf-8";

    String SIGNATURE = "signature";
    /**
     * Sent as the signature_method value of every signed request.
     */
    String SIGNATURE_TYPE = "HmacSHA256";
    String SIGNATURE_NONCE = "signature_nonce";
    String SIGNATURE_METHOD = "signature_method";

    String VERSION = "version";

    /**
     * Holds the business fields as a JSON string, both in the envelope and in the signed params
     * map.
     */
    String BIZ_CONTENT = "biz_content";

    // 查询认证接口
    String METHOD_QUERY_AUTH = "IdSafeService.queryAuth";
    String URL_PATH_QUERY_AUTH = "";
    String VERSION_QUERY_AUTH = "1.0.0";

    String METHOD = "method";
    String TOKEN = "token";
    // OCR识别证件接口-正反面
    String METHOD_OCR_FRONT = "IdSafeService.idCardBackOCR";
    String URL_PATH_OCR_FRONT = "";
    String VERSION_OCR_FRONT = "1.0.0";

    String METHOD_OCR_BACK = "IdSafeService.idCardFrontOCR";
    String URL_PATH_OCR_BACK = "";
    String VERSION_OCR_BACK = "1.0.0";

    // 人脸识别接口
    String METHOD_FACE_VERIFY = "IdSafeService.faceCompare";
    String URL_PATH_FACE_VERIFY = "";
    String VERSION_FACE_VERIFY = "1.0.0";
}
