/*
 * Carries a UserInfo directly as data, next to the inherited code and message. data has no setter
 * here.
 */
package com.callavo.pigtv.bean.response;

import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.response.BaseResponse;

/**
 * 登录/注册返回的用户信息
 */
public class UserInfoResponse extends BaseResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
