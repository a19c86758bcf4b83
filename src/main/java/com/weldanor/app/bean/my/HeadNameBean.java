/*
 * Carries a status code, a message and a payload with one item holding two Strings, a user role
 * and a head image value. Callers read getData().getItem().getUserRole() or getUserHeadimg(). data
 * and item both start as null, so each link needs a check.
 */
package com.weldanor.app.bean.my;

import com.mivovel.entity.Bean;

/** Response of `/front/v1/my/findRoleAndImg`. */
public class HeadNameBean extends Bean {

    private int code;
    private String message;
    private DataBean data;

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

        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public static class ItemBean {

            /**
             * user_role is a String here, not an int, and is returned exactly as stored;
             * MyProjectDetailBean.MemberBean holds the same pair of fields for each member.
             */
            private String user_role;
            private String user_headimg;

            public String getUserRole() {
                return user_role;
            }

            public void setUserRole(String user_role) {
                this.user_role = user_role;
            }

            public String getUserHeadimg() {
                return user_headimg;
            }

            public void setUserHeadimg(String user_headimg) {
                this.user_headimg = user_headimg;
            }
        }
    }
}
