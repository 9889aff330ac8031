/*
 * JSON model of a login: a token plus a nested UserInfo that holds muuid, filled and serialised by
 * Gson in UserInfoSP.
 */
package com.pj.zd.model;

/**
 * 登录用户：token 与用户信息
 */
public class User {
    private String token;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class UserInfo {
        private String muuid;

        public String getMuuid() {
            return muuid;
        }

        public void setMuuid(String muuid) {
            this.muuid = muuid;
        }
    }
}
