/*
 * Binds search result items into RecyclerView cards. Every row uses one inflated layout that holds
 * four alternative sections, and the item's objectType decides which section is visible.
 * onCreateViewHolder always builds a RecommendHolder, which looks up its child views once, and
 * onBindViewHolder passes the item at that position to the holder's bindData. bindData sets every
 * visibility it relies on each time, because RecyclerView reuses holders and the previous item's
 * state must be overwritten. A tap on any section posts a RecommendHolderClickEvent with the
 * adapter position to the default EventBus, and the receiver resolves the item itself.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.enter.SearchBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * Items are SearchBean.DataBean.ListBean. getItem, mInflater and mContext are used unqualified in
 * this top-level class, so they are inherited from BaseVHAdapter.
 */
public class HomeAdapter extends BaseVHAdapter<SearchBean.DataBean.ListBean, HomeAdapter.ViewHolder> {

    public HomeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is a RecommendHolder inflated from adapter_home_item.
        // Passing parent with false gives the view the parent's layout params but leaves attaching
        // it to RecyclerView.
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_home_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder is always a RecommendHolder, so dynamic dispatch runs its bindData override
        // rather than the empty base method.
        holder.bindData(getItem(position));
    }

    /**
     * Base holder type the adapter is declared with. Its bindData does nothing, so a subclass has
     * to override it to show any data.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(SearchBean.DataBean.ListBean bean) {
        }
    }

    /**
     * A single holder type serves every objectType. Sections the current item does not use are set
     * GONE instead of being split into separate view types.
     */
    class RecommendHolder extends ViewHolder {
        //头像
        RoundImageView ic_image_rv;
        //是否推荐，1是0否
        AppCompatImageView is_recommend;
        //名称
        TextView name_tv;
        //描述
        TextView content_tv;
        //行业
        TextView industry_name;
        TextView tvCreateAt;
        LinearLayout llCategory;
        TextView industryNamePrefix;
        //服务领域
        TextView service_area;
        TextView tvServiceTitle;
        TextView tvStatusTxt;
        TextView tvStatusTxtTitle;
        LinearLayout llStatus;
        LinearLayout llService;
        /**
         * Generic card for items whose objectType is not vip, task or source. Inside it, enterType
         * chooses between the company, team and professional rows.
         */
        private ViewGroup contentLayout;
        LinearLayout llIndustry;
        private TextView professional_category;
        private TextView professional_area;
        LinearLayout team_category_ll;
        TextView team_category;
        TextView team_area;
        /**
         * Counts row (products or employees, qualifications, performance, honors), shown only when
         * enterType is neither 2 nor 3.
         */
        LinearLayout company_number_ll;
        LinearLayout product;

        TextView product_number;
        LinearLayout employee;
        TextView employee_number;


        TextView team_employee_number;
        LinearLayout qualification;

        TextView qualification_number;
        LinearLayout performance;
        TextView performance_number;

        TextView team_performance_number;
        LinearLayout honor;
        TextView honor_number;
        /**
         * Job title and certification count row, shown only for enterType 3.
         */
        LinearLayout professional_other;
        TextView professional_job_title;
        TextView certification_number;
        /**
         * Team performance and employee counts, shown only for enterType 2.
         */
        LinearLayout team_performance;
        LinearLayout team_employee;
        /**
         * Section shown only when objectType is vip.
         */
        private ViewGroup projectVipLayout;
        TextView vip_name;
        TextView vip_update_at;
        TextView vip_description;
        TextView vip_unit;
        TextView vip_progress_stage;
        TextView vip_area_info;
        TextView vip_contact_number;
        AppCompatImageView vip_favorites;
        TextView task_name;
        TextView task_industry;
        TextView task_status;
        TextView task_server_area;
        TextView task_update_at;
        /**
         * Section shown only when objectType is task.
         */
        private ViewGroup projectTaskLayout;
        TextView source_name;
        TextView source_industry;
        TextView source_category;
        TextView source_area_info;
        TextView source_update_at;
        AppCompatImageView source_type;
        /**
         * Section shown only when objectType is source.
         */
        private ViewGroup projectSourceLayout;
        TextView areaInfo;
        LinearLayout companyCategoryLL;
        /**
         * These hold the first four comma-separated parts of categoryName on company cards. Any
         * part after the fourth is not displayed.
         */
        TextView category_1;
        TextView category_2;
        TextView category_3;
        TextView category_4;
        RelativeLayout rlImageView;
        TextView category_title;
        private TextView categoryTxv;

        /**
         * Resolves every child view once per holder so bindData only has to set values.
         * findViewById returns null for an id missing from adapter_home_item, and bindData would
         * then throw when it touches that field.
         */
        RecommendHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_ll);
            projectVipLayout = itemView.findViewById(R.id.project_vip_ll);
            projectTaskLayout = itemView.findViewById(R.id.project_task_ll);
            projectSourceLayout = itemView.findViewById(R.id.project_source_ll);
            rlImageView = itemView.findViewById(R.id.rlImageView);
            category_title = itemView.findViewById(R.id.category_title);
            categoryTxv = itemView.findViewById(R.id.category_name);
            ic_image_rv = itemView.findViewById(R.id.ic_image_rv);
            is_recommend = itemView.findViewById(R.id.is_recommend);
            name_tv = itemView.findViewById(R.id.name_tv);
            content_tv = itemView.findViewById(R.id.content_tv);
            llCategory = itemView.findViewById(R.id.llCategory);
            industryNamePrefix = itemView.findViewById(R.id.industryNamePrefix);
            industry_name = itemView.findViewById(R.id.industry_name);
            service_area = itemView.findViewById(R.id.service_area);
            tvServiceTitle = itemView.findViewById(R.id.tvServiceTitle);
            tvCreateAt = itemView.findViewById(R.id.tvCreateAt);
            tvStatusTxt = itemView.findViewById(R.id.tvStatusTxt);
            tvStatusTxtTitle = itemView.findViewById(R.id.tvStatusTxtTitle);
            llStatus = itemView.findViewById(R.id.llStatus);

            llService = itemView.findViewById(R.id.llService);
            llIndustry = itemView.findViewById(R.id.llIndustry);
            professional_category = itemView.findViewById(R.id.professional_category);
            professional_area = itemView.findViewById(R.id.professional_area);
            team_category_ll = itemView.findViewById(R.id.team_category_ll);
            team_category = itemView.findViewById(R.id.team_category);
            team_area = itemView.findViewById(R.id.team_area);
            company_number_ll = itemView.findViewById(R.id.company_number_ll);
            product = itemView.findViewById(R.id.product);
            product_number = itemView.findViewById(R.id.product_number);
            employee = itemView.findViewById(R.id.employee);
            employee_number = itemView.findViewById(R.id.employee_number);

            team_employee_number = itemView.findViewById(R.id.team_employee_number);
            qualification = itemView.findViewById(R.id.qualification);
            qualification_number = itemView.findViewById(R.id.qualification_number);
            performance = itemView.findViewById(R.id.performance);
            performance_number = itemView.findViewById(R.id.performance_number);

            team_performance_number = itemView.findViewById(R.id.team_performance_number);
            honor = itemView.findViewById(R.id.honor);
            honor_number = itemView.findViewById(R.id.honor_number);
            professional_other = itemView.findViewById(R.id.professional_other);
            professional_job_title = itemView.findViewById(R.id.professional_job_title);
            certification_number = itemView.findViewById(R.id.certification_number);
            team_performance = itemView.findViewById(R.id.team_performance);
            team_employee = itemView.findViewById(R.id.team_employee);
            vip_name = itemView.findViewById(R.id.vip_name);
            vip_update_at = itemView.findViewById(R.id.vip_update_at);
            vip_description = itemView.findViewById(R.id.vip_description);
            vip_unit = itemView.findViewById(R.id.vip_unit);
            vip_progress_stage = itemView.findViewById(R.id.vip_progress_stage);
            vip_area_info = itemView.findViewById(R.id.vip_area_info);
            vip_contact_number = itemView.findViewById(R.id.vip_contact_number);
            vip_favorites = itemView.findViewById(R.id.vip_favorites);

            task_name = itemView.findViewById(R.id.task_name);
            task_industry = itemView.findViewById(R.id.task_industry);
            task_status = itemView.findViewById(R.id.task_status);
            task_server_area = itemView.findViewById(R.id.task_server_area);
            task_update_at = itemView.findViewById(R.id.task_update_at);
            source_name = itemView.findViewById(R.id.source_name);
            source_industry = itemView.findViewById(R.id.source_industry);
            source_category = itemView.findViewById(R.id.source_category);
            source_area_info = itemView.findViewById(R.id.source_area_info);
            source_update_at = itemView.findViewById(R.id.source_update_at);
            source_type = itemView.findViewById(R.id.source_type);
            areaInfo = itemView.findViewById(R.id.area_info);
            companyCategoryLL = itemView.findViewById(R.id.company_category_ll);
            category_1 = itemView.findViewById(R.id.category_1);
            category_2 = itemView.findViewById(R.id.category_2);
            category_3 = itemView.findViewById(R.id.category_3);
            category_4 = itemView.findViewById(R.id.category_4);
        }

        @Override
        void bindData(SearchBean.DataBean.ListBean bean) {
            // Each branch makes exactly one of the four sections visible and hides the other
            // three, because a reused holder may still show its previous item's section.
            // getObjectType must be non-null, or equals throws here.
            if (bean.getObjectType().equals("vip")) {
                contentLayout.setVisibility(View.GONE);
                projectVipLayout.setVisibility(View.VISIBLE);
                projectTaskLayout.setVisibility(View.GONE);
                projectSourceLayout.setVisibility(View.GONE);
                vip_name.setText(bean.getName());
                vip_update_at.setText(bean.getUpdateAt());
                vip_description.setText(bean.getDescription());
                vip_unit.setText(bean.getUnit());
                vip_progress_stage.setText(bean.getProgressStage());
                vip_area_info.setText(bean.getAreaInfo());
                // The contact count is inserted between two fixed phrases. For example, a count of
                // 3 produces a sentence that mentions 3 contacts and points to the details page.
                vip_contact_number.setText("项目线索：该项目有" + bean.getContactNumber() + "位联系人，请在详情查看");
                // Only the value 1 counts as favorited. 0 and any other value show the
                // favorites_yellow icon.
                if (bean.getIsFavorites() == 1) {
                    vip_favorites.setImageResource(R.mipmap.icon_favorited);
                } else {
                    vip_favorites.setImageResource(R.mipmap.favorites_yellow);
                }
            } else if (bean.getObjectType().equals("task")) {
                contentLayout.setVisibility(View.GONE);
                projectVipLayout.setVisibility(View.GONE);
                projectTaskLayout.setVisibility(View.VISIBLE);
                projectSourceLayout.setVisibility(View.GONE);
                task_name.setText(bean.getName());
                task_industry.setText(bean.getIndustryName());
                task_server_area.setText(bean.getAreaInfo());
                task_update_at.setText(bean.getUpdateAt());
                // The wording comes from statusTxt, while status only drives the color chosen
                // below.
                task_status.setText(bean.getStatusTxt());
                // Status 1 uses text_red and 2 uses color_ff0174d9. Status 3 uses color_ff0174d9
                // when logid is above 0 and color_808080 otherwise. Status 0, 4 and any other code
                // use color_808080. For example, status 3 with logid 0 ends up color_808080, and
                // with logid 7 it ends up color_ff0174d9.
                switch (bean.getStatus()) {
                    case 1:
                        task_status.setTextColor(App.getInitialize().getResources().getColor(R.color.text_red));
                        break;
                    case 2:
                        task_status.setTextColor(App.getInitialize().getResources().getColor(R.color.color_ff0174d9));
                        break;
                    case 3:
                        if (bean.getLogid() > 0) {
                            task_status.setTextColor(App.getInitialize().getResources().getColor(R.color.color_ff0174d9));
                        } else {
                            task_status.setTextColor(App.getInitialize().getResources().getColor(R.color.color_808080));
                        }
                        break;
                    case 0:
                    case 4:
                        task_status.setTextColor(App.getInitialize().getResources().getColor(R.color.color_808080));
                        break;
                    default:
                        task_status.setTextColor(App.getInitialize().getResources().getColor(R.color.color_808080));
                }
            } else if (bean.getObjectType().equals("source")) {
                contentLayout.setVisibility(View.GONE);
                projectVipLayout.setVisibility(View.GONE);
                projectTaskLayout.setVisibility(View.GONE);
                projectSourceLayout.setVisibility(View.VISIBLE);
                source_name.setText(bean.getName());
                source_industry.setText(bean.getIndustryName());
                source_area_info.setText(bean.getAreaInfo());
                source_update_at.setText(bean.getUpdateAt());
                source_category.setText(bean.getCategoryName());
                // Type 0 shows source_bid_0. Every other type, including negative values, shows
                // source_bid_1.
                if ((bean.getType() == 0)) {
                    source_type.setImageResource(R.mipmap.source_bid_0);
                } else {
                    source_type.setImageResource(R.mipmap.source_bid_1);
                }
            } else {
                // industry_name and service_area are filled first as defaults. The enterType 3
                // branch below overwrites both with major and unit.
                industry_name.setText(bean.getIndustryName());
                service_area.setText(bean.getServiceName());
                // Sets the generic card's baseline before the enterType branches: team category
                // row hidden, image and description shown, status row hidden.
                team_category_ll.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                projectVipLayout.setVisibility(View.GONE);
                projectTaskLayout.setVisibility(View.GONE);
                projectSourceLayout.setVisibility(View.GONE);
                rlImageView.setVisibility(View.VISIBLE);
                content_tv.setVisibility(View.VISIBLE);
                llStatus.setVisibility(View.GONE);
                // logo must be non-null. An empty logo, or an enterType outside 1 to 3, loads
                // nothing, so ic_image_rv is cleared first to drop any image a previous bind left.
                ic_image_rv.setImageDrawable(null);
                if (!bean.getLogo().isEmpty()) {
                    //企业类型，1企业，2团队，3人才
                    if (bean.getEnterType() == 1) {
                        // Each enterType passes its own default drawable to GlideUtlis along with
                        // the logo URL: default_company, default_team or default_professional.
                        GlideUtlis.with(mContext, bean.getLogo(), ic_image_rv, com.weldanor.app.R.mipmap.default_company);
                    } else if (bean.getEnterType() == 2) {
                        GlideUtlis.with(mContext, bean.getLogo(), ic_image_rv, com.weldanor.app.R.mipmap.default_team);
                    } else if (bean.getEnterType() == 3) {
                        GlideUtlis.with(mContext, bean.getLogo(), ic_image_rv, com.weldanor.app.R.mipmap.default_professional);
                    }
                }
                if (bean.getIsRecommend() == 1) {
                    is_recommend.setVisibility(View.VISIBLE);
                } else {
                    is_recommend.setVisibility(View.GONE);
                }
                name_tv.setText(bean.getName());
                content_tv.setText(bean.getDescription());
                categoryTxv.setText(bean.getCategoryName());
                //专业信息
                professional_category.setVisibility(View.GONE);
                // Together with the line above, this block hides every row tied to one enterType
                // and restores the category label, so a reused holder starts from the same state.
                // The branches below then only turn on what they use.
                professional_area.setVisibility(View.GONE);
                company_number_ll.setVisibility(View.GONE);
                professional_other.setVisibility(View.GONE);
                team_category_ll.setVisibility(View.GONE);
                team_performance.setVisibility(View.GONE);
                team_employee.setVisibility(View.GONE);

                category_title.setVisibility(View.VISIBLE);
                categoryTxv.setVisibility(View.VISIBLE);
                areaInfo.setVisibility(View.GONE);
                companyCategoryLL.setVisibility(View.GONE);
                // For enterType 3, the category label is hidden, and the industry and service rows
                // are relabelled to show major and unit. professional_area appears only for a
                // non-empty areaInfo; otherwise it stays GONE from the reset above. getAreaInfo
                // must be non-null here.
                if (bean.getEnterType() == 3) {
                    category_title.setVisibility(View.GONE);
                    categoryTxv.setVisibility(View.GONE);
                    team_area.setVisibility(View.GONE);
                    industryNamePrefix.setText("从事专业：");
                    industry_name.setText(bean.getMajor());
                    tvServiceTitle.setText("单位:");
                    service_area.setText(bean.getUnit());
                    professional_category.setText(bean.getCategoryName());
                    if (!bean.getAreaInfo().isEmpty()) {
                        professional_area.setText(bean.getAreaInfo());
                        professional_area.setVisibility(View.VISIBLE);
                    }
                    professional_category.setVisibility(View.VISIBLE);
                    professional_other.setVisibility(View.VISIBLE);
                    // The prefix is joined by string concatenation, so a null job title would
                    // render as the text null.
                    professional_job_title.setText("职称：" + bean.getJobTitle());
                    certification_number.setText(String.valueOf(bean.getCertificationNumber()));

                } else if (bean.getEnterType() == 2) {
                    // For enterType 2, category and area move into the team row, and the category
                    // and service rows are hidden. llService stays hidden because the step after
                    // the branches shows it again only for other types.
                    team_category_ll.setVisibility(View.VISIBLE);
                    team_area.setVisibility(View.VISIBLE);
                    team_category.setText(bean.getCategoryName());
                    team_area.setText(bean.getAreaInfo());
                    industryNamePrefix.setText("专业：");
                    llCategory.setVisibility(View.GONE);
                    llService.setVisibility(View.GONE);
                    team_performance.setVisibility(View.VISIBLE);
                    team_employee.setVisibility(View.VISIBLE);
                    team_employee_number.setText(String.valueOf(bean.getEmployeeNumber()));
                    team_performance_number.setText(String.valueOf(bean.getPerformanceNumber()));
                } else {
                    // Any enterType other than 2 or 3 (1, or an unexpected value) gets the company
                    // layout. It uses a type label, the service-area title from resources, and
                    // category chips in place of the description.
                    category_title.setText("类型：");
                    tvServiceTitle.setText(App.getInitialize().getResources().getText(R.string.text_service_area));
                    industryNamePrefix.setText("行业：");
                    llCategory.setVisibility(View.GONE);
                    content_tv.setVisibility(View.GONE);
                    category_2.setVisibility(View.GONE);
                    category_3.setVisibility(View.GONE);
                    category_4.setVisibility(View.GONE);

                    //产品类别展示 , 隔开
                    String[] ss = bean.getCategoryName().split(",");
                    // String.split drops trailing empty parts, so "A,B,," gives two parts. ","
                    // gives an empty array, which leaves companyCategoryLL hidden. An empty
                    // categoryName gives one empty part, so the row shows with a blank first chip.
                    // For "A,B,,D", the empty third part keeps category_3 hidden while D still
                    // fills category_4.
                    if (ss.length > 0) {
                        companyCategoryLL.setVisibility(View.VISIBLE);
                        category_1.setText(ss[0]);
                        if (ss.length > 1) {
                            if (!ss[1].isEmpty()) {
                                category_2.setText(ss[1]);
                                category_2.setVisibility(View.VISIBLE);
                            }
                        }
                        if (ss.length > 2) {
                            if (!ss[2].isEmpty()) {
                                category_3.setText(ss[2]);
                                category_3.setVisibility(View.VISIBLE);
                            }
                        }
                        if (ss.length > 3) {
                            if (!ss[3].isEmpty()) {
                                category_4.setText(ss[3]);
                                category_4.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                    company_number_ll.setVisibility(View.VISIBLE);
                    areaInfo.setVisibility(View.VISIBLE);
                    areaInfo.setText(bean.getAreaInfo());
                    // isProduct 1 shows the product count and hides the employee count, and any
                    // other value does the reverse. Both numbers are always written; only
                    // visibility differs.
                    if (bean.getIsProduct() == 1) {
                        product.setVisibility(View.VISIBLE);
                        employee.setVisibility(View.GONE);
                    } else {
                        product.setVisibility(View.GONE);
                        employee.setVisibility(View.VISIBLE);
                    }
                    product_number.setText(String.valueOf(bean.getProductNumber()));
                    employee_number.setText(String.valueOf(bean.getEmployeeNumber()));
                    qualification_number.setText(String.valueOf(bean.getQualificationNumber()));
                    performance_number.setText(String.valueOf(bean.getPerformanceNumber()));
                    honor_number.setText(String.valueOf(bean.getHonorNumber()));
                }
                // These last steps apply to every enterType: creation time hidden and industry row
                // shown. The service row is shown unless enterType is 2, which also undoes a GONE
                // left on this holder by an earlier team bind.
                tvCreateAt.setVisibility(View.GONE);

                llIndustry.setVisibility(View.VISIBLE);
                if (bean.getEnterType() != 2) {
                    llService.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are reattached on every bind, replacing the previous ones, and all four
            // sections post the same event. The position is read at tap time, so it stays current
            // after inserts or removals. It is negative (NO_POSITION) when the holder is no longer
            // bound, and then nothing is posted.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new RecommendHolderClickEvent(position));
                }
            });

            projectVipLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new RecommendHolderClickEvent(position));
                }
            });

            projectTaskLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new RecommendHolderClickEvent(position));
                }
            });


            projectSourceLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new RecommendHolderClickEvent(position));
                }
            });
        }
    }

    /**
     * Event posted to the default EventBus when a card is tapped. It carries only the adapter
     * position, so subscribers must look the item up in the adapter's data themselves. The
     * package-private constructor means only this package creates it.
     */
    public static class RecommendHolderClickEvent {
        public int position;

        RecommendHolderClickEvent(int position) {
            this.position = position;
        }
    }
}
