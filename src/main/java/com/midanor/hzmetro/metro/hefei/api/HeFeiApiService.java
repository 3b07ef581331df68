package com.midanor.hzmetro.metro.hefei.api;

import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.metro.hefei.bean.HFRiderecord;
import com.midanor.hzmetro.metro.hefei.bean.OpenCardBean;

import io.reactivex.e_2;

import java.util.List;

import retrofit2.b.c;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * Every reply is wrapped in HttpResponse. The open card, QR code and sign URL calls all reuse
 * OpenCardBean, whose single string field takes whichever of data, metroUid, signUrl, qrCode or
 * phone the reply contains. The order list is paged with flowId and fetchSize.
 */
public interface HeFeiApiService {
    /**
     * 开卡
     * @param token token
     * @param uid uid
     * @return HttpResponse<OpenCardBean>
     */
    @e
    @o(a = "https://api.example/metro-web/subwayHeFei/openCard")
    e_2<HttpResponse<OpenCardBean>> openCard(@c(a = "token") String token, @c(a = "uid") String uid);


    /**
     * 获取二维码
     * @param token token
     * @return HttpResponse<OpenCardBean>
     */
    @f(a = "https://api.example/metro-web/subwayHeFei/qrCode")
    e_2<HttpResponse<OpenCardBean>> getQrCode(@t(a = "token") String token);


    /**
     * 查询订单列表
     *
     * @param token     token
     * @param flowId    流水号
     * @param fetchSize 获取条数
     * @return HttpResponse<List<HFRiderecord>>
     */
    @f(a = "https://api.example/metro-web/subwayHeFei/queryOrderDetail")
    e_2<HttpResponse<List<HFRiderecord>>> queryOrderDetail(@t(a = "token") String token,
                                                           @t(a = "flowId") String flowId,
                                                           @t(a = "fetchSize") int fetchSize);

    /**
     * 获取签约地址
     * @param token token
     * @param payChannel 支付渠道
     * @return 返回 OpenCardBean
     */
    @f(a = "https://api.example/metro-web/subwayHeFei/getSignUrl")
    e_2<HttpResponse<OpenCardBean>> getSignUrl(@t(a = "token") String token,
                                                   @t(a = "payChannel") String payChannel);
}
