package com.midanor.hzmetro.push;

import com.igexin.sdk.PushService;

/**
 * 个推的推送服务
 */
public class MetroPushService extends PushService {
}
