/*
 * Holds a code, a message typed as Object and a list of DataBean entries; only DataBean is
 * Serializable, so entries serialize singly but FindAllBean cannot.
 */
package com.weldanor.app.bean.home;

import java.io.Serializable;
import java.util.List;

public class FindAllBean {

    public int          code;
    public Object     message;
    public List<DataBean> data;

    public static class DataBean  implements Serializable {

        public String classifyName;
        public String id;
        public long   createAt;
        public int    next;
        public int    order;
        public long   updateAt;
        public String classifyCode;
        public String parentId;
        public boolean isSelect;
    }
}
