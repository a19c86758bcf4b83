/*
 * Holds the result of a login: a status code, a message, and a payload whose user_info carries a
 * token, a user id, a head image, a nickname and rong_token. code and data are public fields that
 * also have accessors, so callers may read them either way. The nested user_info has no accessors
 * and is reached only as data.user_info.
 */
package com.weldanor.app.bean.login;

import com.mivovel.entity.Bean;

/** Response of `/front/v1/login/index`. */
public class LoginData extends Bean {

    public int code;
    private String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A public field with no getter or setter; it stays null until assigned, so a call like
         * data.user_info.getToken() needs both data and user_info checked first.
         */
        public UserInfo user_info;

        public static class UserInfo {

            /**
             * token and rong_token are two separate Strings, held as given.
             */
            private String token;
            private int user_id;
            private String headimg;
            private String nickname;
            private String rong_token;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public int getUserId() {
                return user_id;
            }

            public void setUserId(int user_id) {
                this.user_id = user_id;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getRongToken() {
                return rong_token;
            }

            public void setRongToken(String rong_token) {
                this.rong_token = rong_token;
            }
        }
    }
}
