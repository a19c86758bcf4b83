/*
 * Holds the envelope of a performance listing: code and message plus a DataBean with an InfoBean
 * name, a count and a list of project rows. Each row stores a title, project leader, winning bid
 * amount and date, project type, area, industry, end time, content, two enter fields and an id.
 * Values go in through setters and come out through getters unchanged; nothing is parsed or
 * validated, unset ints read 0 and unset references null.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/performance`. */
public class PerformanceBean extends Bean {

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

        private InfoBean info;
        /**
         * Stored apart from list and not derived from it, so it may differ from list.size(); reads
         * 0 if unset.
         */
        private int count;
        /**
         * The getter returns this same list object, so sorting or removing rows through it changes
         * the bean; it is null until set.
         */
        private List<ListBean> list;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String title;
            private String project_leader;
            /**
             * The amount stays a String, so no numeric parsing, rounding or currency handling
             * happens here; arithmetic on it needs an explicit parse that can fail on non-numeric
             * text.
             */
            private String winning_bid_amount;
            /**
             * Dates here (this one and end_time) are plain text with no format enforced by this
             * class; comparing them as strings orders them correctly only if every value uses the
             * same fixed-width layout.
             */
            private String winning_bid_date;
            private String project_type_name;
            private String area_info;
            private String industry_name;
            private String end_time;
            private String content;
            /**
             * This int enter_type differs from ProductBean's String enter_type, so code shared
             * between the two row types cannot read the field as one type.
             */
            private int enter_type;
            /**
             * Defaults to 0 when unset, which cannot be distinguished from a real id of 0.
             */
            private int enter_id;
            private int id;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getProjectLeader() {
                return project_leader;
            }

            public void setProjectLeader(String project_leader) {
                this.project_leader = project_leader;
            }

            public String getWinningBidAmount() {
                return winning_bid_amount;
            }

            public void setWinningBidAmount(String winning_bid_amount) {
                this.winning_bid_amount = winning_bid_amount;
            }

            public String getWinningBidDate() {
                return winning_bid_date;
            }

            public void setWinningBidDate(String winning_bid_date) {
                this.winning_bid_date = winning_bid_date;
            }

            public String getProjectTypeName() {
                return project_type_name;
            }

            public void setProjectTypeName(String project_type_name) {
                this.project_type_name = project_type_name;
            }

            public String getAreaInfo() {
                return area_info;
            }

            public void setAreaInfo(String area_info) {
                this.area_info = area_info;
            }

            public String getIndustryName() {
                return industry_name;
            }

            public void setIndustryName(String industry_name) {
                this.industry_name = industry_name;
            }

            public String getEndTime() {
                return end_time;
            }

            public void setEndTime(String end_time) {
                this.end_time = end_time;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getEnterType() {
                return enter_type;
            }

            public void setEnterType(int enter_type) {
                this.enter_type = enter_type;
            }

            public int getEnterId() {
                return enter_id;
            }

            public void setEnterId(int enter_id) {
                this.enter_id = enter_id;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }

        public static class InfoBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
