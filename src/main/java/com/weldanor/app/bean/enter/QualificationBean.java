/*
 * Carries the reply of a qualification request: an outer code and message, a DataBean holding a
 * list, and ListBean entries holding two file addresses each. Callers walk getData().getList() and
 * must check both for null, since neither is set until its setter runs.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/search/qualification`. */
public class QualificationBean extends Bean {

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

        /**
         * No total is kept beside this list, unlike SearchBean, so its size is the only count
         * available.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String file_url_small;
            private String file_url;

            public String getFileUrlSmall() {
                return file_url_small;
            }

            public void setFileUrlSmall(String file_url_small) {
                this.file_url_small = file_url_small;
            }

            /**
             * This accessor keeps the underscore while getFileUrlSmall does not, so the two
             * addresses are reached by differently styled names.
             */
            public String getFile_url() {
                return file_url;
            }

            public void setFile_url(String file_url) {
                this.file_url = file_url;
            }
        }
    }
}
