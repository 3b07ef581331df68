package com.midanor.hzmetro.metro.unionpay.bean.request;

import com.midanor.hzmetro.data.sign.bean.BaseRequest;

/**
 * Gateway request with an empty biz_content; only method and version are set.
 */
public class EmptyBizRequ extends BaseRequest {
}
