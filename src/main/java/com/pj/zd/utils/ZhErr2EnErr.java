/*
 * Turns a numeric result code into a user-facing message from the app's string resources. The
 * codes are grouped by leading digit: general, recording, registration, login, sending reports,
 * querying, replying and connecting. Any code not listed falls back to a plain text built from the
 * number itself. The text is resolved through the application context, so the returned language
 * follows the app's current resource configuration.
 */
package com.pj.zd.utils;

import com.pj.zd.R;
import com.pj.zd.base.HaiBaoApplication;

/**
 * Description : 国际化ISDK code 转 字符串
 */
public class ZhErr2EnErr {

    /**
     * 服务器的错误信息转为国际化语言
     * @param code
     * @return 返回国际化错误信息
     */
    public static String internationaInfo(int code){
        // -1 marks "no mapping found", because generated resource IDs are never -1.
        int rid = -1;
        switch (code) {

            // 通用错误码
            case 10001:
                rid = R.string.sys_osdk_init_error;
                break;
            case 10002:
                rid = R.string.sys_param_missing_or_format_err;
                break;
            case 10003:
                rid = R.string.sys_app_authorize_failed;
                break;
            case 10004:
                rid = R.string.sys_account_frozen;
                break;
            case 10005:
                rid = R.string.sys_package_mismatch;
                break;
            case 10006:
                rid = R.string.sys_token_invalidation;
                break;
            case 10007:
                rid = R.string.sys_server_error;
                break;
            case 10008:
                rid = R.string.sys_network_err;
                break;
            case 10009:
                rid = R.string.sys_not_login;
                break;
            case 10010:
                rid = R.string.sys_repeat_commit;
                break;
            case 10011:
                rid = R.string.sys_unknown_error;
                break;
            case 10012:
                rid = R.string.sys_user_abnormal_state;
                break;

            // 录制错误码
            case 20003:
                rid = R.string.record_not_connected;
                break;
            case 20004:
                rid = R.string.record_not_find_data;
                break;
            case 20005:
                rid = R.string.record_is_running;
                break;

            // 注册错误码
            case 30001:
                rid = R.string.register_user_exist;
                break;
            case 30011:
                rid = R.string.register_err_user_name;
                break;
            case 30012:
                rid = R.string.register_err_password;
                break;
            case 30013:
                rid = R.string.register_err_age;
                break;
            case 30014:
                rid = R.string.register_err_sex;
                break;
            case 30015:
                rid = R.string.register_err_phone;
                break;
            case 30016:
                rid = R.string.register_err_email;
                break;
            // 登录错误码
            case 40001:
                rid = R.string.login_account_pwd_mismatch;
                break;
            case 40002:
                rid = R.string.login_user_not_exist;
                break;
            // 发送报告错误码
            case 50001:
                rid = R.string.send_user_info_empty;
                break;
            case 50002:
                rid = R.string.send_file_not_exist;
                break;
            case 50003:
                rid = R.string.send_file_read_error;
                break;
            case 50004:
                rid = R.string.send_file_format_md5;
                break;
            case 50005:
                rid = R.string.send_file_format_error;
                break;
            case 50006:
                rid = R.string.send_file_duration_limit;
                break;
            case 50007:
                rid = R.string.send_not_support_read_ecg;
                break;
            case 50008:
                rid = R.string.send_file_upload_fail;
                break;
            case 50009:
                rid = R.string.send_create_report_fail;
                break;
            case 50010:
                rid = R.string.send_report_fail;
                break;
            case 50011:
                rid = R.string.send_success;
                break;
            case 50012:
                rid = R.string.send_not_reply;
                break;
            case 50013:
                rid = R.string.send_replied;
                break;

            // 查询错误码
            case 60001:
                rid = R.string.query_no_report_id;
                break;
            case 60002:
                rid = R.string.query_no_report;
                break;
            case 60003:
                rid = R.string.query_not_reply;
                break;
            case 60004:
                rid = R.string.query_replied;
                break;
            case 60005:
                rid = R.string.query_expired;
                break;
            case 60006:
                rid = R.string.query_failed;
                break;
            // 回复错误码
            case 70001:
                rid = R.string.reply_no_report_id;
                break;
            case 70002:
                rid = R.string.reply_no_content;
                break;
            case 70003:
                rid = R.string.reply_no_report;
                break;
            case 70004:
                rid = R.string.reply_can_not_reply;
                break;
            case 70005:
                rid = R.string.reply_success;
                break;
            case 70006:
                rid = R.string.reply_replied;
                break;
            case 70007:
                rid = R.string.reply_expired;
                break;
            case 70008:
                rid = R.string.reply_failed;
                break;
            //connect错误
            case 80001:
                rid = R.string.connect_fail_active;
                break;
            case 80002:
                rid = R.string.connect_fail_device_sn_empty;
                break;
            case 80003:
                rid = R.string.connect_fail_not_support_device;
                break;
            case 80004:
                rid = R.string.connect_fail_usb_device_out;
                break;
            // 80010 is a catch-all for the connection group. Codes 80005 to 80009 are not mapped
            // and reach the fallback.
            case 80010:
                rid = R.string.connect_fail_other_err;
                break;
        }
        // For an unmapped code such as 99999, the result is "error：99999". It uses a full-width
        // colon and is not localized.
        if (rid == -1){
            return "error：" + code;
        }
        // This requires the application's static context to be available. getString resolves the
        // chosen ID against the current locale's resources.
        return HaiBaoApplication.getContext().getString(rid);
    }


}
