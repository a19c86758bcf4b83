/*
 * Holds the order-list reply: a code and message envelope whose data.list holds one row per order.
 * Each row has scalar fields, a nested invoice object and a show flag kept on the client. Getters
 * use camel case while fields keep the reply's snake_case names. A mapper that matches keys by
 * field name, such as Gson, depends on the field names, so rename fields only together with the
 * reply keys.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/order/index`. */
public class UserOrderBean extends Bean {

    /**
     * A missing code reads as 0, the same as a sent 0.
     */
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
         * Null when the reply omits it; a present but empty list gives size 0.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            private String order_sn;
            /**
             * Held as a 32-bit int, so a reply number above Integer.MAX_VALUE (2147483647) cannot
             * fit here.
             */
            private int create_at;
            private String attr2;
            /**
             * An int, unlike the string prices of the grade rows, so a reply value with a fraction
             * does not fit this field.
             */
            private int total;
            private String attr3;
            /**
             * Null when the order row has no invoice object; check before calling its getters.
             */
            private InvoiceBean invoice;
            /**
             * Public, with no accessor, and read or written directly; each parsed row starts as
             * false.
             */
            public boolean isShow;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * The getter name differs from the field order_sn, so the field name is what ties it
             * to the reply key.
             */
            public String getOrderSn() {
                return order_sn;
            }

            public void setOrderSn(String order_sn) {
                this.order_sn = order_sn;
            }

            public int getCreateAt() {
                return create_at;
            }

            public void setCreateAt(int create_at) {
                this.create_at = create_at;
            }

            public String getAttr2() {
                return attr2;
            }

            public void setAttr2(String attr2) {
                this.attr2 = attr2;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public String getAttr3() {
                return attr3;
            }

            public void setAttr3(String attr3) {
                this.attr3 = attr3;
            }

            public InvoiceBean getInvoice() {
                return invoice;
            }

            public void setInvoice(InvoiceBean invoice) {
                this.invoice = invoice;
            }

            /**
             * Every invoice value is a string, so empty and absent look different: "" against
             * null.
             */
            public static class InvoiceBean {

                private String isn;
                private String type;
                private String content;
                private String title;
                private String name;
                /**
                 * Exposed as getCompanyNo, but the snake_case field name is what ties it to the
                 * reply key.
                 */
                private String company_no;
                private String email;

                public String getIsn() {
                    return isn;
                }

                public void setIsn(String isn) {
                    this.isn = isn;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCompanyNo() {
                    return company_no;
                }

                public void setCompanyNo(String company_no) {
                    this.company_no = company_no;
                }

                public String getEmail() {
                    return email;
                }

                public void setEmail(String email) {
                    this.email = email;
                }
            }
        }
    }
}
