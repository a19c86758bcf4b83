/*
 * Header row for the user center list, showing the profile, organization counters and entry links.
 * setValue fills these views from a UcenterBean, or resets them to a logged-out look on null. It
 * also writes App.userId and keeps the enter part as JSON in myenter. Every clickable view goes to
 * one startActivity method, which sends users with an empty stored token to login and otherwise
 * picks a destination by view id. The scan icon opens no screen and posts an ItemHolderClickEvent
 * on EventBus instead.
 */
package com.weldanor.app.ui.ucenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseViewHolder;
import com.weldanor.app.bean.ucenter.UcenterBean;
import com.weldanor.app.ui.LoginActivity;
import com.weldanor.app.ui.enter.MyEnterActivity;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.IntentBuilder;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class UserHeaderView extends BaseViewHolder {
    TextView mUserName;
    public TextView mPhone;
    CircleImageView mAvatar;
    private LinearLayout mUserInforLL;
    AppCompatImageView userSetting;
    LinearLayout userInforRL;
    LinearLayout userEnterBv;
    LinearLayout userEnterCv;
    LinearLayout userEnterTv;
    LinearLayout userEnterPv;
    LinearLayout userGradeAd;
    TextView user_enter_c_num;
    TextView user_enter_t_num;
    TextView user_enter_p_num;
    LinearLayout user_grade;
    TextView isVerify;
    AppCompatImageView scan;

    private UcenterBean value;
    /**
     * JSON of the enter part of the last non-null value, passed as an extra to MyEnterActivity; it
     * is null until setValue gets a bean, and setValue(null) leaves it unchanged.
     */
    private String myenter;

    public UserHeaderView(View v) {
        super(v);
        mUserName = v.findViewById(R.id.user_name_tv);
        mPhone = v.findViewById(R.id.user_phone_tv);
        mAvatar = v.findViewById(R.id.avatar_civ);
        mUserInforLL = v.findViewById(R.id.user_infor_ll);
        userSetting = v.findViewById(R.id.user_setting);
        userInforRL = v.findViewById(R.id.user_infor_rl);
        userEnterBv = v.findViewById(R.id.user_enter_bv);
        userEnterCv = v.findViewById(R.id.user_enter_c);
        userEnterTv = v.findViewById(R.id.user_enter_t);
        userEnterPv = v.findViewById(R.id.user_enter_p);
        userGradeAd = v.findViewById(R.id.user_grade_ad);
        user_enter_c_num = v.findViewById(R.id.user_enter_c_num);
        user_enter_t_num = v.findViewById(R.id.user_enter_t_num);
        user_enter_p_num = v.findViewById(R.id.user_enter_p_num);
        user_grade = v.findViewById(R.id.user_grade);
        isVerify = v.findViewById(R.id.is_verify);
        scan = v.findViewById(R.id.scan);

        // All listeners share startActivity, which tells views apart by id, so a new clickable
        // view needs both a listener here and a case in that switch.
        mUserInforLL.setOnClickListener(v1 -> startActivity(v1));
        mAvatar.setOnClickListener(v1 -> startActivity(v1));

        userSetting.setOnClickListener(v1 -> startActivity(v1));
        userInforRL.setOnClickListener(v1 -> startActivity(v1));
        userEnterBv.setOnClickListener(v1 -> startActivity(v1));
        userEnterCv.setOnClickListener(v1 -> startActivity(v1));
        userEnterTv.setOnClickListener(v1 -> startActivity(v1));
        userEnterPv.setOnClickListener(v1 -> startActivity(v1));
        userGradeAd.setOnClickListener(v1 -> startActivity(v1));
        scan.setOnClickListener(v1 -> startActivity(v1));
    }

    private void startActivity(View v) {
        // The token is read on each tap rather than once at bind time, so a logout takes effect on
        // the next tap.
        String token = SharedPreferencesUtil.getString("token");
        if (token.isEmpty()) {
            IntentBuilder.Builder(v.getContext(), LoginActivity.class).startActivity();
        } else {
            // avatar_civ and user_infor_rl share one case; user_infor_ll has a listener but no
            // case, so a logged-in tap on it opens nothing.
            switch (v.getId()) {
                case R.id.avatar_civ:
                case R.id.user_infor_rl: {//编辑资料
                    IntentBuilder.Builder(v.getContext(), UserInforActivity.class)
                            .putExtra("userId", SharedPreferencesUtil.getString("userId"))
                            .startActivity();
                    return;
                }
                case R.id.user_setting: {
                    IntentBuilder.Builder(v.getContext(), SettingActivity.class).startActivity();
                    return;
                }
                case R.id.scan: {//开启扫一扫

                    // Position 0 and btnType "scan" identify the event; the scan action is left to
                    // an EventBus subscriber.
                    EventBus.getDefault().post(new ItemHolderClickEvent(0, "scan"));
                    return;
                }
                // user_enter_bv and user_enter_c both open MyEnterActivity with enterType 0,
                // user_enter_t uses 1 and user_enter_p uses 2, and each passes the same myenter
                // JSON.
                case R.id.user_enter_bv:
                case R.id.user_enter_c: {//我的企业
                    IntentBuilder.Builder(v.getContext(), MyEnterActivity.class)
                            .putExtra("enterType", 0)
                            .putExtra("myenter", myenter)
                            .startActivity();
                    break;
                }
                case R.id.user_enter_p: {//我的单位
                    IntentBuilder.Builder(v.getContext(), MyEnterActivity.class)
                            .putExtra("enterType", 2)
                            .putExtra("myenter", myenter)
                            .startActivity();
                    break;
                }
                case R.id.user_enter_t: {//我的团队
                    IntentBuilder.Builder(v.getContext(), MyEnterActivity.class)
                            .putExtra("enterType", 1)
                            .putExtra("myenter", myenter)
                            .startActivity();
                    break;
                }
                case R.id.user_grade_ad: {//升级品牌宣传展示
                    // Opened as a fragment hosted by a parent activity, unlike the other targets,
                    // which are activities.
                    IntentBuilder.Builder().startParentActivity(getActivity(), UserGradeFragment.class, true);
                    break;
                }
            }
        }
    }

    public static UserHeaderView createViewHolder(Context context) {
        // Inflated with no parent, so the layout root's params are not applied here.
        View v = View.inflate(context, R.layout.item_ucenter_header, null);

        return new UserHeaderView(v);
    }

    /**
     * A non-null value fills the header and sets App.userId. Null resets it to the logged-out
     * look. isVerify and userGradeAd are hidden then.
     */
    public void setValue(UcenterBean value) {
        this.value = value;

        if (value != null) {
            // App.userId follows the header: the bean's user id here, and an empty string on null.
            App.userId = String.valueOf(value.getUserId());
            // Nickname and avatar url go through Uri.decode before use; null or empty values are
            // shown as "".
            mUserName.setText(TextUtils.isEmpty(value.getNickname()) ? "" : Uri.decode(value.getNickname()));
            mPhone.setText(TextUtils.isEmpty(value.getPhone()) ? "" : value.getPhone());

            // With no avatar url the previous image stays, because no default is loaded on this
            // path.
            if (value.getHeadimg() != null && !"".equals(value.getHeadimg())) {
                GlideUtlis.with(getActivity(), Uri.decode(value.getHeadimg()), mAvatar);
            }
            UcenterBean.EnterBean enter = value.getEnter();
            // Serialized even when enter is null, which gives the string "null", while the
            // counters below keep their previous text.
            myenter = new Gson().toJson(enter);
            if (enter != null) {
                user_enter_c_num.setText(String.valueOf(enter.getCompany()));
                user_enter_t_num.setText(String.valueOf(enter.getTeam()));
                user_enter_p_num.setText(String.valueOf(enter.getProfessional()));
            }

            // A grade above 0 shows the grade badge; an isVerify above 0 picks the verified text,
            // otherwise the unverified one, and the label is shown for any non-null value.
            if (value.getGrade() > 0) {
                user_grade.setVisibility(View.VISIBLE);
            } else {
                user_grade.setVisibility(View.GONE);
            }
            if (value.getIsVerify() > 0) {
                isVerify.setText(R.string.text_verify_true);
            } else {
                isVerify.setText(R.string.text_verify_false);
            }
            isVerify.setVisibility(View.VISIBLE);

            // Only a gradeStatus of exactly 1 shows the upgrade entry; 0, 2 or any other value
            // hides it.
            if (value.getGradeStatus() == 1) {
                userGradeAd.setVisibility(View.VISIBLE);
            } else {
                userGradeAd.setVisibility(View.GONE);
            }

        } else {
            // Logged-out look: the counts read 0, the avatar falls back to default_logo, and the
            // grade, verify and upgrade views are hidden.
            App.userId = "";
            mUserName.setText("未登录");
            mPhone.setText("");
            GlideUtlis.with(getActivity(), R.mipmap.default_logo, mAvatar);
            user_enter_c_num.setText("0");
            user_enter_t_num.setText("0");
            user_enter_p_num.setText("0");
            user_grade.setVisibility(View.GONE);
            isVerify.setVisibility(View.GONE);
            userGradeAd.setVisibility(View.GONE);
        }
    }

    /**
     * Event posted on EventBus by the scan icon; this class always posts position 0, and btnType
     * names the action. The constructor is package-private, so only classes in this package create
     * it.
     */
    public static class ItemHolderClickEvent {
        public int position;
        public String btnType;

        ItemHolderClickEvent(int position, String btnType) {
            this.position = position;
            this.btnType = btnType;
        }
    }
}
