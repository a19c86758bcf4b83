/*
 * Wraps a reply's code and message around a data block that holds one version record: a numeric
 * code, a version label, a download address, a force value and a remark. Reaching the record takes
 * getData().getVersion(), and either call may return null.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;

/** Response of `/front/v1/version`. */
public class VersionUpdatingDataBean extends Bean {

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

        private VersionBean version;

        public VersionBean getVersion() {
            return version;
        }

        public void setVersion(VersionBean version) {
            this.version = version;
        }

        public static class VersionBean {

            /**
             * This code belongs to the version record and is separate from the reply's own code
             * field above; the two are read through different getters.
             */
            private int code;
            private String download_url;
            /**
             * force is a String, not a boolean, so it must be compared as text.
             */
            private String force;
            private String remark;
            private String version;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getDownloadUrl() {
                return download_url;
            }

            public void setDownloadUrl(String download_url) {
                this.download_url = download_url;
            }

            public String getForce() {
                return force;
            }

            public void setForce(String force) {
                this.force = force;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
