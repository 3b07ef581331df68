// Stands for the ride-code SDK's CGI address list (business.CCMConstants), absent from the tree: descriptive paths under ServerEnvironment's base host.
package com.tencent.txccm.appsdk.business;

import com.tencent.txccm.appsdk.base.debug.ServerEnvironment;

public interface CCMConstants {
    interface UrlConstant {
        String URL_LOGIN_CGI = ServerEnvironment.getBase() + "/ccm/login";
        String URL_CHECK_CGI = ServerEnvironment.getBase() + "/ccm/open_check";
        String URL_OPEN_CGI = ServerEnvironment.getBase() + "/ccm/open";
        String URL_RESEND_CGI = ServerEnvironment.getBase() + "/ccm/resend_sms";
        String URL_USER_CERT_CGI = ServerEnvironment.getBase() + "/ccm/user_cert";
        String URL_CARD_CERT_CGI = ServerEnvironment.getBase() + "/ccm/card_cert";
        // These two are sent as GET with the query appended by the caller.
        String URL_REFRESH_CARD_DATA_CGI = ServerEnvironment.getBase() + "/ccm/refresh_card_data?";
        String URL_REFRESH_LOOP_CGI = ServerEnvironment.getBase() + "/ccm/refresh_loop?";
        String URL_CHECK_TIME_CGI = ServerEnvironment.getBase() + "/ccm/check_time";
        String URL_ORDER_LIST_CGI = ServerEnvironment.getBase() + "/ccm/order_list";
        String URL_ORDER_DETAIL_CGI = ServerEnvironment.getBase() + "/ccm/order_detail";
        String URL_ERROR_REPORT_CGI = ServerEnvironment.getBase() + "/ccm/error_report";
        String URL_CCM_AGREEMENT = ServerEnvironment.getBase() + "/ccm/agreement.html";
        String URL_CCM_USER_AUTH = ServerEnvironment.getBase() + "/ccm/user_auth.html";
    }
}
