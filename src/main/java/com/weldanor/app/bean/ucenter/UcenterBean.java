/*
 * Holds the signed-in user's profile: an id, nickname, phone, head image, several int status
 * fields, a String token and a nested enter object with three int fields. It does not extend Bean
 * and has no code or message, so it carries only the user fields. The accessors map camelCase
 * names to underscore fields, such as getUserId for user_id.
 */
package com.weldanor.app.bean.ucenter;

/** The signed-in user: `data.user_info` of `/front/v1/user`. */
public class UcenterBean {

    private int user_id;
    private String nickname;
    private String phone;
    private String headimg;
    /**
     * enter is null until set, so a caller reading getEnter().getCompany() needs a null check
     * first.
     */
    private EnterBean enter;
    private int grade;
    /**
     * grade, is_verify, grade_status and valid are plain ints with no allowed range here, and each
     * reads 0 when never set.
     */
    private int is_verify;
    private int grade_status;
    private int valid;
    /**
     * rong_token is kept and returned unchanged, and getRongToken is its only reader in this
     * class.
     */
    private String rong_token;

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public EnterBean getEnter() {
        return enter;
    }

    public void setEnter(EnterBean enter) {
        this.enter = enter;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getIsVerify() {
        return is_verify;
    }

    public void setIsVerify(int is_verify) {
        this.is_verify = is_verify;
    }

    public int getGradeStatus() {
        return grade_status;
    }

    public void setGradeStatus(int grade_status) {
        this.grade_status = grade_status;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getRongToken() {
        return rong_token;
    }

    public void setRongToken(String rong_token) {
        this.rong_token = rong_token;
    }

    public static class EnterBean {

        /**
         * company, team and professional are separate ints, so any combination of them can be set
         * at once; nothing here makes them exclusive.
         */
        private int company;
        private int team;
        private int professional;

        public int getCompany() {
            return company;
        }

        public void setCompany(int company) {
            this.company = company;
        }

        public int getTeam() {
            return team;
        }

        public void setTeam(int team) {
            this.team = team;
        }

        public int getProfessional() {
            return professional;
        }

        public void setProfessional(int professional) {
            this.professional = professional;
        }
    }
}
