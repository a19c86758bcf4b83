/*
 * Binds a list of favorited items to RecyclerView rows, drawing each row with one of six content
 * sections chosen by the item's type string. onCreateViewHolder always inflates the same row
 * layout into a SourceHolder, whose constructor looks up every child view once; onBindViewHolder
 * hands the item at the position to bindData, which shows one section, hides the other five and
 * fills in the one it shows. Taps on a section or on the cancel view are not handled here but
 * posted to the default EventBus as an ItemHolderClickEvent carrying the adapter position and a
 * button kind. All holders share the adapter's lastOpenedSwipeLayout field, so opening one row's
 * swipe layout closes the one recorded as last opened.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.ucenter.FavoritesBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.widget.RoundImageView;
import com.weldanor.app.widget.SwipeLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * The declared holder type is the base ViewHolder, and onBindViewHolder calls its bindData, which
 * SourceHolder overrides; every holder this adapter creates is a SourceHolder.
 */
public class FavoritesAdapter extends BaseVHAdapter<FavoritesBean.DataBean.ListBean,FavoritesAdapter.ViewHolder> {

    /**
     * Set in onOpen and closed in onStartOpen. It is held by the adapter, so all holders share
     * one value.
     */
    private SwipeLayout lastOpenedSwipeLayout;

    /**
     * Passes the context to BaseVHAdapter, whose mInflater and mContext fields are used below for
     * inflating rows and loading images.
     */
    public FavoritesAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row comes from adapter_favorites_item; that one layout
        // must hold all six sections, and bindData switches between them by visibility. Passing
        // false keeps the inflater from attaching the view, since RecyclerView adds it itself.
        return new SourceHolder(mInflater.inflate(R.layout.adapter_favorites_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItem comes from BaseVHAdapter; the item is bound by this position, while the click
        // handlers read the position again at tap time through getAdapterPosition.
        holder.bindData(getItem(position));
    }


    /**
     * Base holder whose bindData does nothing, so a holder that does not override it leaves its
     * views untouched on bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindData(FavoritesBean.DataBean.ListBean bean) {

        }
    }

    /**
     * Inner (non-static) class, so its swipe listener can read and write the adapter's
     * lastOpenedSwipeLayout and its binding code can use the adapter's mContext.
     */
    class SourceHolder extends ViewHolder {
        /**
         * swipeLayout wraps the row and reports open and close events to the listener set in
         * bindData; contentLayout is the section used for the company, team and professional
         * types.
         */
        private SwipeLayout swipeLayout;
        private ViewGroup contentLayout;
        TextView cancel;
        RelativeLayout rlImageView;
        TextView category_title;
        private TextView categoryTxv;
        RoundImageView ic_image_rv;

        AppCompatImageView is_recommend;
        TextView name_tv;
        TextView content_tv;

        LinearLayout llCategory;
        TextView industryNamePrefix;
        TextView industry_name;
        TextView service_area;
        TextView tvServiceTitle;
        TextView tvCreateAt;
        TextView tvStatusTxt;
        TextView tvStatusTxtTitle;
        LinearLayout llStatus;
        LinearLayout llService;
        LinearLayout llIndustry;

        /**
         * Used only for enterType 3 rows; bindData hides both before each content bind, so they
         * reappear only when that branch shows them.
         */
        private TextView professional_category;
        private TextView professional_area;

        /**
         * The team_* views belong to enterType 2 rows, while the product, employee, qualification,
         * performance and honor counts fill the company row's company_number_ll.
         */
        LinearLayout team_category_ll;
        TextView team_category;
        TextView team_area;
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
        LinearLayout professional_other;
        TextView professional_job_title;
        TextView certification_number;
        LinearLayout team_performance;
        LinearLayout team_employee;
        /**
         * The roots of the news, product, task, vip and source sections follow, each with its
         * children listed after it; with contentLayout they form the six groups whose visibility
         * bindData switches.
         */
        private ViewGroup newsLayout;
        TextView newsName;
        TextView newsContent;
        TextView newsDate;
        TextView newsComefrom;
        TextView newsView;
        ImageView newsLogo;
        private ViewGroup productLayout;
        AppCompatImageView product_pic;
        TextView product_name;
        TextView product_category_name;
        TextView product_description;
        TextView product_create_at;
        private ViewGroup projectTaskLayout;
        TextView task_name;
        TextView task_industry;
        TextView task_status;
        TextView task_server_area;
        TextView task_update_at;
        private ViewGroup projectVipLayout;
        TextView vip_name;
        TextView vip_update_at;
        TextView vip_description;
        TextView vip_unit;
        TextView vip_progress_stage;
        TextView vip_area_info;
        TextView vip_contact_number;
        AppCompatImageView vip_favorites;
        private ViewGroup projectSourceLayout;
        AppCompatImageView source_type;
        TextView source_name;
        TextView source_industry;
        TextView source_category;
        TextView source_area_info;
        TextView source_update_at;
        TextView areaInfo;

        //company-category
        LinearLayout companyCategoryLL;
        /**
         * category_1 to category_4 show the first four comma-separated parts of the category name
         * in the company row.
         */
        TextView category_1;
        TextView category_2;
        TextView category_3;
        TextView category_4;

        /**
         * Looks up every child once, when the holder is created, so each later bind only sets
         * values. bindData uses these fields without null checks, so each id must exist in
         * adapter_favorites_item.
         */
        SourceHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            contentLayout = itemView.findViewById(R.id.content_ll);
            cancel = itemView.findViewById(R.id.cancel);
            rlImageView = itemView.findViewById(R.id.rlImageView);
            category_title = itemView.findViewById(R.id.category_title);
            categoryTxv = itemView.findViewById(R.id.category_name);

            ic_image_rv = itemView.findViewById(R.id.ic_image_rv);
            is_recommend = itemView.findViewById(R.id.is_recommend);
            name_tv = itemView.findViewById(R.id.name_tv);
            content_tv = itemView.findViewById(R.id.content_tv);

            llCategory=itemView.findViewById(R.id.llCategory);
            industryNamePrefix=itemView.findViewById(R.id.industryNamePrefix);
            industry_name = itemView.findViewById(R.id.industry_name);
            service_area = itemView.findViewById(R.id.service_area);
            tvServiceTitle=itemView.findViewById(R.id.tvServiceTitle);
            tvCreateAt = itemView.findViewById(R.id.tvCreateAt);
            tvStatusTxt = itemView.findViewById(R.id.tvStatusTxt);
            tvStatusTxtTitle=itemView.findViewById(R.id.tvStatusTxtTitle);
            llStatus=itemView.findViewById(R.id.llStatus);
            llService=itemView.findViewById(R.id.llService);
            llIndustry=itemView.findViewById(R.id.llIndustry);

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
            newsLayout = itemView.findViewById(R.id.news_content_ll);
            newsName = itemView.findViewById(R.id.news_name);
            newsContent = itemView.findViewById(R.id.news_content);
            newsDate = itemView.findViewById(R.id.news_date);
            newsComefrom = itemView.findViewById(R.id.news_comefrom);
            newsView = itemView.findViewById(R.id.news_view);
            newsLogo = itemView.findViewById(R.id.news_logo);

            productLayout = itemView.findViewById(R.id.product_content_ll);
            product_pic = itemView.findViewById(R.id.product_pic);
            product_name = itemView.findViewById(R.id.product_name);
            product_category_name = itemView.findViewById(R.id.product_category_name);
            product_description = itemView.findViewById(R.id.product_description);
            product_create_at = itemView.findViewById(R.id.product_create_at);

            projectTaskLayout = itemView.findViewById(R.id.project_task_ll);
            task_name = itemView.findViewById(R.id.task_name);
            task_industry = itemView.findViewById(R.id.task_industry);
            task_status = itemView.findViewById(R.id.task_status);
            task_server_area = itemView.findViewById(R.id.task_server_area);
            task_update_at = itemView.findViewById(R.id.task_update_at);

            projectVipLayout = itemView.findViewById(R.id.project_vip_ll);
            vip_name = itemView.findViewById(R.id.vip_name);
            vip_update_at = itemView.findViewById(R.id.vip_update_at);
            vip_description = itemView.findViewById(R.id.vip_description);
            vip_unit = itemView.findViewById(R.id.vip_unit);
            vip_progress_stage = itemView.findViewById(R.id.vip_progress_stage);
            vip_area_info = itemView.findViewById(R.id.vip_area_info);
            vip_contact_number = itemView.findViewById(R.id.vip_contact_number);
            vip_favorites = itemView.findViewById(R.id.vip_favorites);

            projectSourceLayout = itemView.findViewById(R.id.project_source_ll);
            source_type = itemView.findViewById(R.id.source_type);
            source_name = itemView.findViewById(R.id.source_name);
            source_industry = itemView.findViewById(R.id.source_industry);
            source_category = itemView.findViewById(R.id.source_category);
            source_area_info = itemView.findViewById(R.id.source_area_info);
            source_update_at = itemView.findViewById(R.id.source_update_at);

            areaInfo=itemView.findViewById(R.id.area_info);


            companyCategoryLL=itemView.findViewById(R.id.company_category_ll);
            category_1=itemView.findViewById(R.id.category_1);
            category_2=itemView.findViewById(R.id.category_2);
            category_3=itemView.findViewById(R.id.category_3);
            category_4=itemView.findViewById(R.id.category_4);
        }

        /**
         * Chooses the section through an if-else chain on bean.getType() over task, project_vip,
         * source, news, product and the three content types; getType() must not be null, since
         * equals is called on it. Each branch sets its own section VISIBLE and the other five
         * GONE, because the holder is recycled and may still show the section of the item it held
         * before. A type outside this list leaves all six sections as the previous binding set
         * them. The click and swipe listeners are attached after the chain on every bind, whatever
         * the type.
         */
        @Override
        void bindData(FavoritesBean.DataBean.ListBean bean) {

            // In the task row, the title, industry, area and update time are shown as the bean
            // gives them, with no formatting.
            if (bean.getType().equals("task")) {
                projectTaskLayout.setVisibility(View.VISIBLE);
                projectVipLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                newsLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
                projectSourceLayout.setVisibility(View.GONE);
                task_name.setText(bean.getTitle());
                task_industry.setText(bean.getIndustryName());
                task_server_area.setText(bean.getAreaInfo());
                task_update_at.setText(bean.getUpdateAt());

                task_status.setText(bean.getStatusTxt());
                // Colours the status text: 0, 4 and any unlisted value give color_808080, 1 gives
                // text_red, 2 gives color_ff0174d9, and 3 gives color_ff0174d9 only when
                // getLogid() is above 0, so status 3 with logid 0 is grey. The text itself always
                // comes from getStatusTxt(), not from this switch.
                switch (bean.getStatus()) {
//            任务状态
                    case 0:
                    default:
                        task_status.setTextColor(App.getInitialize().getResources().getColor(R.color.color_808080));
                        break;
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
                    case 4:
                        task_status.setTextColor(App.getInitialize().getResources().getColor(R.color.color_808080));
                        break;
                }
            }else if(bean.getType().equals("project_vip")){
                projectVipLayout.setVisibility(View.VISIBLE);
                projectTaskLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                newsLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
                projectSourceLayout.setVisibility(View.GONE);
                vip_name.setText(bean.getTitle());
                vip_update_at.setText(bean.getUpdateAt());
                vip_description.setText(bean.getStageContent());
                vip_unit.setText(bean.getProjectNature());
                vip_progress_stage.setText(bean.getProgress_stage());
                vip_area_info.setText(bean.getAreaInfo());
                // The contact count is joined into a fixed text by string concatenation, which
                // writes the number as its decimal digits.
                vip_contact_number.setText("项目线索：该项目有"+bean.getContcatNumber()+"位联系人，请在详情查看");
                // The favorites icon is set to icon_favorited on every vip bind, whatever the bean
                // holds.
                vip_favorites.setImageResource(R.mipmap.icon_favorited);
            }else if(bean.getType().equals("source")){
                projectSourceLayout.setVisibility(View.VISIBLE);
                projectVipLayout.setVisibility(View.GONE);
                projectTaskLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                newsLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
                source_name.setText(bean.getTitle());
                source_industry.setText(bean.getIndustryName());
                source_category.setText(bean.getCategoryName());
                source_area_info.setText(bean.getAreaInfo());
                // getCreateAt() is passed through TimeUtil.formatData with the pattern yyyy-MM-dd,
                // whereas the task and vip rows show getUpdateAt() as given.
                source_update_at.setText(TimeUtil.formatData(bean.getCreateAt(),"yyyy-MM-dd"));
                // getProjectInfo() equal to 0 picks source_bid_0; any other value, negative
                // included, picks source_bid_1.
                if(bean.getProjectInfo() ==0 ){
                    source_type.setImageResource(R.mipmap.source_bid_0);
                }else{
                    source_type.setImageResource(R.mipmap.source_bid_1);
                }
            }else if (bean.getType().equals("news")) {
                newsLayout.setVisibility(View.VISIBLE);
                projectVipLayout.setVisibility(View.GONE);
                projectTaskLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                productLayout.setVisibility(View.GONE);
                projectSourceLayout.setVisibility(View.GONE);

                // When the image is null, no load is started and newsLogo is cleared.
                if (bean.getImage() != null) {
                    GlideUtlis.with(mContext, bean.getImage(), newsLogo);
                } else {
                    newsLogo.setImageDrawable(null);
                }
                newsName.setText(bean.getTitle());
                // getDescription() is parsed as HTML, so tags in it become styled spans instead of
                // appearing as literal text.
                newsContent.setText(Html.fromHtml(bean.getDescription()));
                newsComefrom.setText("来源：" + bean.getComefrom());
                newsDate.setText(TimeUtil.formatData(bean.getCreateAt(), "yyyy-MM-dd"));
                // Prefixing an empty string turns the read count into a String, so
                // setText(CharSequence) is called; an int passed alone would select the
                // setText(int) overload, which looks it up as a string resource id.
                newsView.setText("" + bean.getReadNumber());
            } else if (bean.getType().equals("product")){
                productLayout.setVisibility(View.VISIBLE);
                newsLayout.setVisibility(View.GONE);
                projectVipLayout.setVisibility(View.GONE);
                projectTaskLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                projectSourceLayout.setVisibility(View.GONE);
                GlideUtlis.with(mContext, bean.getImage(), product_pic);
                product_name.setText(bean.getTitle());
                product_category_name.setText(bean.getCategoryName());
                product_description.setText(bean.getDescription());
                product_create_at.setText(TimeUtil.formatData(bean.getCreateAt(),"yyyy-MM-dd"));
            } else if (bean.getType().equals("company")||bean.getType().equals("team")||bean.getType().equals("professional")) {
                newsLayout.setVisibility(View.GONE);
                projectVipLayout.setVisibility(View.GONE);
                projectTaskLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                productLayout.setVisibility(View.GONE);
                projectSourceLayout.setVisibility(View.GONE);
                industry_name.setText(bean.getIndustryName());
                service_area.setText(bean.getServiceArea());
                // team_category_ll is hidden here and is shown again only by the enterType 2
                // branch.
                team_category_ll.setVisibility(View.GONE);

                contentLayout.setVisibility(View.VISIBLE);
                projectVipLayout.setVisibility(View.GONE);
                projectTaskLayout.setVisibility(View.GONE);
                // Restores the image block and description, which an earlier company bind may have
                // hidden (content_tv is set GONE in the enterType fallback), and hides the status
                // row, which this branch never shows.
                rlImageView.setVisibility(View.VISIBLE);
                content_tv.setVisibility(View.VISIBLE);
                llStatus.setVisibility(View.GONE);

                //判断图片是否存在
                if (bean.getImage() != null && !bean.getImage().isEmpty()) {
                    // Reached only for a non-null, non-empty image; null or empty goes to the else
                    // branch, which clears ic_image_rv so that a recycled row does not keep the
                    // previous item's picture.
                    GlideUtlis.with(mContext, bean.getImage(), ic_image_rv);
                } else {
                    ic_image_rv.setImageDrawable(null);
                }
                // Only the value 1 shows the recommend badge; 0 or any other value hides it.
                if (bean.getIsRecommend()==1){
                    is_recommend.setVisibility(View.VISIBLE);
                }else {
                    is_recommend.setVisibility(View.GONE);
                }
                name_tv.setText(bean.getTitle());

                content_tv.setText(bean.getDescription());
                categoryTxv.setText(bean.getCategoryName());

                // Hides every enterType-specific block before the branch below shows its own, so a
                // recycled holder drops views from a different enterType; for example,
                // professional_area stays GONE for a professional whose area is empty.
                professional_category.setVisibility(View.GONE);
                professional_area.setVisibility(View.GONE);

                company_number_ll.setVisibility(View.GONE);
                professional_other.setVisibility(View.GONE);
                team_performance.setVisibility(View.GONE);
                team_employee.setVisibility(View.GONE);
                areaInfo.setVisibility(View.GONE);
                companyCategoryLL.setVisibility(View.GONE);
                // enterType 3 fills the shared industry and service rows with the major and the
                // unit, overwriting the industry name and service area set at the start of this
                // branch.
                if (bean.getEnterType() == 3) {
                    team_area.setVisibility(View.GONE);
                    industryNamePrefix.setText("从事专业：");
                    industry_name.setText(bean.getMajor());
                    tvServiceTitle.setText("单位：");
                    service_area.setText(bean.getUnit());
                    professional_category.setText(bean.getCategoryName());
                    // getAreaInfo() must not be null here, since isEmpty is called on it; an empty
                    // value keeps professional_area hidden by the reset above.
                    if (!bean.getAreaInfo().isEmpty()) {
                        professional_area.setText(bean.getAreaInfo());
                        professional_area.setVisibility(View.VISIBLE);
                    }
                    professional_category.setVisibility(View.VISIBLE);
                    professional_other.setVisibility(View.VISIBLE);
                    professional_job_title.setText("职称：" + bean.getJobTitle());
                    certification_number.setText(String.valueOf(bean.getCertificationNumber()));
                } else if (bean.getEnterType() == 2) {
                    team_category_ll.setVisibility(View.VISIBLE);
                    team_performance.setVisibility(View.VISIBLE);
                    team_employee.setVisibility(View.VISIBLE);
                    team_area.setVisibility(View.VISIBLE);
                    team_category.setText(bean.getCategoryName());
                    team_area.setText(bean.getAreaInfo());
                    industryNamePrefix.setText("专业：");
                    llCategory.setVisibility(View.GONE);
                    llService.setVisibility(View.GONE);
                    team_employee_number.setText(String.valueOf(bean.getEmployeeNumber()));
                    team_performance_number.setText(String.valueOf(bean.getPerformanceNumber()));
                }  else {
                    // Any other enterType uses the company layout. The prefix texts are set again
                    // here because the enterType 3 and 2 branches overwrite these shared views on
                    // a recycled holder.
                    category_title.setText("类型：");
                    tvServiceTitle.setText(App.getInitialize().getResources().getText(R.string.text_service_area));
                    industryNamePrefix.setText("行业：");
                    llCategory.setVisibility(View.GONE);
                    content_tv.setVisibility(View.GONE);
                    // category_2 to category_4 start hidden and are shown below only when their
                    // part exists and is non-empty; category_1 is filled whenever the category
                    // block is shown.
                    category_2.setVisibility(View.GONE);
                    category_3.setVisibility(View.GONE);
                    category_4.setVisibility(View.GONE);

                    // String.split drops trailing empty parts. "A,,C" gives [A, "", C], so
                    // category_2 stays hidden and category_3 shows C; "A,B," gives two parts; ","
                    // gives none, which leaves companyCategoryLL hidden; an empty name gives one
                    // empty part, so the block shows with a blank category_1. Parts after the
                    // fourth are not shown, and getCategoryName() must not be null.
                    String[] categoryNames=bean.getCategoryName().split(",");
                    if (categoryNames.length>0){
                        companyCategoryLL.setVisibility(View.VISIBLE);
                        category_1.setText(categoryNames[0]);

                        if (categoryNames.length>1&&!categoryNames[1].isEmpty()){
                            category_2.setText(categoryNames[1]);
                            category_2.setVisibility(View.VISIBLE);
                        }
                        if (categoryNames.length>2&&!categoryNames[2].isEmpty()){
                            category_3.setText(categoryNames[2]);
                            category_3.setVisibility(View.VISIBLE);
                        }
                        if (categoryNames.length>3&&!categoryNames[3].isEmpty()){
                            category_4.setText(categoryNames[3]);
                            category_4.setVisibility(View.VISIBLE);
                        }
                    }

                    // company_number_ll holds the count blocks; the product and employee blocks
                    // are alternatives inside it.
                    company_number_ll.setVisibility(View.VISIBLE);

                    areaInfo.setVisibility(View.VISIBLE);
                    areaInfo.setText(bean.getAreaInfo());

                    // getIsProduct() equal to 1 shows the product count in place of the employee
                    // count; any other value shows the employee count.
                    if (bean.getIsProduct() == 1) {
                        product.setVisibility(View.VISIBLE);
                        employee.setVisibility(View.GONE);
                    } else {
                        product.setVisibility(View.GONE);
                        employee.setVisibility(View.VISIBLE);
                    }
                    // Both the product and employee numbers are written whichever block is
                    // visible. String.valueOf yields text, so setText does not take the number as
                    // a resource id.
                    product_number.setText(String.valueOf(bean.getProductNumber()));
                    employee_number.setText(String.valueOf(bean.getEmployeeNumber()));
                    qualification_number.setText(String.valueOf(bean.getQualificationNumber()));
                    performance_number.setText(String.valueOf(bean.getPerformanceNumber()));
                    honor_number.setText(String.valueOf(bean.getHonorNumber()));
                }
                // These run for all three content types after the enterType branch: the creation
                // date is never shown in this section, and llIndustry is shown for each of them.
                tvCreateAt.setVisibility(View.GONE);
                llIndustry.setVisibility(View.VISIBLE);
                // llService is restored for every enterType except 2, which hid it above; without
                // this, a holder reused from a team row would keep the service row hidden.
                if (bean.getEnterType()!=2) {
                    llService.setVisibility(View.VISIBLE);
                }
            }
            // Listeners are set on every bind, replacing those from the previous bind.
            // getAdapterPosition is read at tap time, so the event carries the row's current
            // position even after items have moved; it returns RecyclerView.NO_POSITION (-1) while
            // the holder is detached or its item has been removed, and the >= 0 check drops that
            // case.
            contentLayout.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position, "item"));
                }
            });
            // The news, task, vip, product and source sections post the same "item" event as
            // contentLayout, so subscribers tell rows apart by position, not by which section was
            // tapped.
            newsLayout.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position, "item"));
                }
            });
            projectTaskLayout.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position, "item"));
                }
            });
            projectVipLayout.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position, "item"));
                }
            });
            productLayout.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position, "item"));
                }
            });
            projectSourceLayout.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position, "item"));
                }
            });
            // cancel posts the same kind of event with btnType "cancel"; whatever subscribes to it
            // decides what happens.
            cancel.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position, "cancel"));
                }
            });
            // Before this holder's swipe layout starts opening, the layout recorded by the last
            // onOpen of any row is closed, unless it is this one. Only the layout that finished
            // opening is recorded.
            swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    if (lastOpenedSwipeLayout != null && lastOpenedSwipeLayout != swipeLayout)
                        lastOpenedSwipeLayout.close();
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    // The value stays recorded until another row finishes opening: onStartClose
                    // and onClose leave it unchanged, so a row that closed on its own may still be
                    // the one closed at the next onStartOpen.
                    lastOpenedSwipeLayout = swipeLayout;
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {

                }
            });
        }
    }

    /**
     * Posted to the default EventBus for taps in a row: position is the adapter position at tap
     * time, and btnType is "item" for a section tap or "cancel" for the cancel view.
     */
    public static class ItemHolderClickEvent {
        public int position;
        //item cancel
        public String btnType;

        /**
         * Package-private, so instances can only be created in this package, and in this class
         * only the holder's click listeners create them; the fields are public and non-final, so
         * subscribers read them directly.
         */
        ItemHolderClickEvent(int position, String btnType) {
            this.position = position;
            this.btnType = btnType;
        }
    }
}
