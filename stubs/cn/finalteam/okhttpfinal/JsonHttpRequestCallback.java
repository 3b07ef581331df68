// Stand-in for OkHttpFinal's JsonHttpRequestCallback (cn.finalteam:okhttpfinal, not served):
// a callback whose body is parsed into a fastjson JSONObject.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonHttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {

    @Override
    JSONObject parse(String body) {
        JSONObject json = JSON.parseObject(body);
        if (json == null) {
            throw new IllegalArgumentException("empty response");
        }
        return json;
    }
}
