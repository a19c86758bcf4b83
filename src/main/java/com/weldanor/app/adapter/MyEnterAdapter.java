/*
 * Renders a mixed list: TabItem entries become a tab header row, and every other entry is cast to
 * MyEnterCompanyBean.DataBean.ListBean and drawn as a card. getItemViewType picks type 1 or 2,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder hands the item to that
 * holder's bindData. A card's fields and buttons change with its enterType and status. Every tap
 * is posted on the default EventBus as an event carrying the adapter position, or the tab index
 * for the header, and subscribers must map that back to an item. The header attaches its pager and
 * tab listener only on its first bind.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseViewModel;
import com.weldanor.app.bean.enter.MyEnterCompanyBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的入驻数据适配器
 */
public class MyEnterAdapter extends BaseVHAdapter<Object, MyEnterAdapter.ViewHolder> {

    /**
     * The tab header holder created last. Each request for view type 1 creates a new holder,
     * and each holder runs its tab setup once.
     */
    private TabHolder tabHolder;

    public MyEnterAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for a TabItem; the new holder replaces whatever
        // tabHolder held before.
        if (viewType == 1) {
            tabHolder = new TabHolder(mInflater.inflate(R.layout.item_my_enter_tab, parent, false));
            return tabHolder;
        }
        // Every type other than 1 gets a card holder, and its bindData casts the item. Any entry
        // that is neither a TabItem nor a ListBean therefore fails with ClassCastException when
        // bound.
        return new EnterHolder(mInflater.inflate(R.layout.adapter_enter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // bindData is overridden per holder, so this one call serves both the header and the
        // cards.
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Only TabItem is checked here. An EnterItem or any other object falls into type 2 and is
        // treated as a card.
        if (item instanceof MyEnterItemData.TabItem) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * position is the selected tab index (0, 1 or 2 for the three pager pages), not an adapter
     * position.
     */
    public static class TabHolderClickEvent {
        public int position;
        TabHolderClickEvent(int position){
            this.position = position;
        }
    }

    /**
     * btnType tells which button fired: "detail", "performance", "product", "qualification",
     * "refuse", "delete" or "edit". Both qualification buttons send "qualification".
     */
    public static class ItemHolderClickEvent {
        public int position;
        public String btnType;
        ItemHolderClickEvent(int position,String type){
            this.position = position;
            this.btnType = type;
        }
    }

    /**
     * Posted when the card body itself is tapped, as opposed to one of its buttons.
     */
    public static class EnterItemHolderClickEvent {
        public int position;
        EnterItemHolderClickEvent(int position){
            this.position = position;
        }
    }


    /**
     * Looks up every view once in the constructor. bindData then sets visibility afresh on each
     * bind, because a recycled holder still shows whatever the previous row left behind.
     */
    class EnterHolder extends ViewHolder {

        private ViewGroup contentLayout;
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

        private TextView professional_category;
        private TextView professional_area;

        LinearLayout team_category_ll;
        TextView team_category;
        TextView team_area;

        LinearLayout company_number_ll;
        LinearLayout product;
        TextView product_number;
        LinearLayout employee;
        TextView employee_number;
        LinearLayout qualification;
        TextView qualification_number;
        LinearLayout performance;
        TextView performance_number;
        LinearLayout honor;
        TextView honor_number;

        TextView team_employee_number;
        TextView team_performance_number;

        // 从事
        LinearLayout professional_other;
        TextView professional_job_title;
        TextView certification_number;

        // 组队展示从业数据
        LinearLayout team_performance;
        LinearLayout team_employee;

        private TextView tvCreateAt_edit;
        private AppCompatButton detail;
        private AppCompatButton qualification_p;
        private AppCompatButton qualification_t;
        private AppCompatButton performanceBtn;
        private AppCompatButton productBtn;
        private AppCompatButton refuse;
        private AppCompatButton acbDelBtn;
        private AppCompatButton acbEditBtn;
        private LinearLayout status_ll;

        private LinearLayout llNormal;
        private LinearLayout llDraft;

        TextView areaInfo;
        LinearLayout companyCategoryLL;
        TextView category_1;
        TextView category_2;
        TextView category_3;
        TextView category_4;

        EnterHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = (ViewGroup) itemView.findViewById(R.id.content_ll);
            rlImageView = itemView.findViewById(R.id.rlImageView);
            category_title = itemView.findViewById(R.id.category_title);
            categoryTxv = (TextView) itemView.findViewById(R.id.category_name);
            ic_image_rv = (RoundImageView) itemView.findViewById(R.id.ic_image_rv);
            is_recommend = (AppCompatImageView) itemView.findViewById(R.id.is_recommend);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            content_tv = (TextView) itemView.findViewById(R.id.content_tv);
            llCategory = (LinearLayout) itemView.findViewById(R.id.llCategory);
            industryNamePrefix = (TextView) itemView.findViewById(R.id.industryNamePrefix);
            industry_name = (TextView) itemView.findViewById(R.id.industry_name);
            service_area = (TextView) itemView.findViewById(R.id.service_area);
            tvServiceTitle = (TextView) itemView.findViewById(R.id.tvServiceTitle);
            tvCreateAt = (TextView) itemView.findViewById(R.id.tvCreateAt);
            tvStatusTxt = (TextView) itemView.findViewById(R.id.tvStatusTxt);
            tvStatusTxtTitle = (TextView) itemView.findViewById(R.id.tvStatusTxtTitle);
            llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
            llService = (LinearLayout) itemView.findViewById(R.id.llService);
            llIndustry = (LinearLayout) itemView.findViewById(R.id.llIndustry);
            // 从事
            professional_category = itemView.findViewById(R.id.professional_category) ;
            professional_area = itemView.findViewById(R.id.professional_area) ;
            // 组队
            team_category_ll = itemView.findViewById(R.id.team_category_ll);
            team_category = itemView.findViewById(R.id.team_category);
            team_area = itemView.findViewById(R.id.team_area);
            // 企业
            company_number_ll = itemView.findViewById(R.id.company_number_ll);
            product = itemView.findViewById(R.id.product);
            product_number = itemView.findViewById(R.id.product_number);
            employee = itemView.findViewById(R.id.employee);
            employee_number = itemView.findViewById(R.id.employee_number);
            qualification = itemView.findViewById(R.id.qualification);
            qualification_number = itemView.findViewById(R.id.qualification_number);
            performance = itemView.findViewById(R.id.performance);
            performance_number = itemView.findViewById(R.id.performance_number);
            honor = itemView.findViewById(R.id.honor);
            honor_number = itemView.findViewById(R.id.honor_number);

            team_employee_number = itemView.findViewById(R.id.team_employee_number);
            team_performance_number = itemView.findViewById(R.id.team_performance_number);

            professional_other = itemView.findViewById(R.id.professional_other);

            professional_job_title = itemView.findViewById(R.id.professional_job_title);
            certification_number = itemView.findViewById(R.id.certification_number);

            team_performance = itemView.findViewById(R.id.team_performance);
            team_employee = itemView.findViewById(R.id.team_employee);

            tvCreateAt_edit = itemView.findViewById(R.id.tvCreateAt_edit);
            detail = (AppCompatButton) itemView.findViewById(R.id.enter_detail);
            qualification_p = (AppCompatButton) itemView.findViewById(R.id.enter_qualification_p);
            qualification_t = (AppCompatButton) itemView.findViewById(R.id.enter_qualification_t);
            performanceBtn = (AppCompatButton) itemView.findViewById(R.id.enter_performance);
            productBtn = (AppCompatButton) itemView.findViewById(R.id.enter_product);
            refuse = (AppCompatButton) itemView.findViewById(R.id.enter_refuse);
            acbDelBtn = (AppCompatButton) itemView.findViewById(R.id.acbDelBtn);
            acbEditBtn = (AppCompatButton) itemView.findViewById(R.id.acbEditBtn);

            status_ll = itemView.findViewById(R.id.status_ll);

            llNormal = itemView.findViewById(R.id.llNormal);
            llDraft = itemView.findViewById(R.id.llDraft);

            areaInfo = itemView.findViewById(R.id.area_info);
            companyCategoryLL = itemView.findViewById(R.id.company_category_ll);

            category_1 = itemView.findViewById(R.id.category_1);
            category_2 = itemView.findViewById(R.id.category_2);
            category_3 = itemView.findViewById(R.id.category_3);
            category_4 = itemView.findViewById(R.id.category_4);
        }

        void bindData(Object obj) {
            // The cast is unchecked. getItemViewType sends every non-TabItem here, so the list
            // must hold only TabItem and ListBean objects.
            MyEnterCompanyBean.DataBean.ListBean item = (MyEnterCompanyBean.DataBean.ListBean)obj;

            // These defaults hold for enterType 2 and the enterprise branch; the enterType 3
            // branch overwrites both with major and unit.
            industry_name.setText(item.getIndustryName());
            service_area.setText(item.getServiceName());

            // Reset block: these views are shown or hidden by the branches below. Setting a known
            // state first keeps a recycled holder from carrying over, for example, a team row's
            // category line into an enterprise row.
            team_category_ll.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            rlImageView.setVisibility(View.VISIBLE);
            content_tv.setVisibility(View.VISIBLE);
            llStatus.setVisibility(View.GONE);


            // getLogo() must not be null, because isEmpty is called on it. With an empty logo the
            // drawable is cleared so the previous row's image is not left in a reused view.
            if (!item.getLogo().isEmpty()) {
                GlideUtlis.with(mContext, item.getLogo(),ic_image_rv);
            } else {
                ic_image_rv.setImageDrawable(null);
            }
            // Only the value 1 shows the recommend badge; every other value hides it.
            if (item.getIsRecommend() == 1){
                is_recommend.setVisibility(View.VISIBLE);
            }else {
                is_recommend.setVisibility(View.GONE);
            }
            name_tv.setText(item.getName());
            content_tv.setText(item.getDescription());
            categoryTxv.setText(item.getCategoryName());
            professional_category.setVisibility(View.GONE);
            professional_area.setVisibility(View.GONE);
            company_number_ll.setVisibility(View.GONE);
            category_title.setVisibility(View.VISIBLE);
            categoryTxv.setVisibility(View.VISIBLE);
            team_performance.setVisibility(View.GONE);
            team_employee.setVisibility(View.GONE);
            professional_other.setVisibility(View.GONE);
            areaInfo.setVisibility(View.GONE);
            companyCategoryLL.setVisibility(View.GONE);

            // enterType 3 shows major, unit, job title and certification count. The category moves
            // from the shared category line into professional_category.
            if (item.getEnterType() == 3) {
                category_title.setVisibility(View.GONE);
                categoryTxv.setVisibility(View.GONE);
                team_area.setVisibility(View.GONE);
                industryNamePrefix.setText("从事专业："); // 根据从业类型展示名称
                industry_name.setText(item.getMajor()); // 根据从业类型展示名称
                tvServiceTitle.setText("单位:");
                service_area.setText(item.getUnit());
                professional_category.setText(item.getCategoryName());
                // An empty area leaves professional_area hidden, as set in the reset block above.
                if (!item.getAreaInfo().isEmpty()) {
                    professional_area.setText(item.getAreaInfo());
                    professional_area.setVisibility(View.VISIBLE);
                }
                professional_category.setVisibility(View.VISIBLE);
                professional_other.setVisibility(View.VISIBLE);
                // 职称
                professional_job_title.setText("职称：" + item.getJobTitle());
                // Counts go through String.valueOf so that a numeric value never reaches the
                // setText overload that treats an int as a string resource id.
                certification_number.setText(String.valueOf(item.getCertificationNumber()));

                professional_category.setVisibility(View.VISIBLE);
            } else if (item.getEnterType() == 2) {
                team_category_ll.setVisibility(View.VISIBLE);
                team_area.setVisibility(View.VISIBLE);
                team_category.setText(item.getCategoryName());
                team_area.setText(item.getAreaInfo());
                industryNamePrefix.setText("专业："); // 根据从业类型展示名称

                llCategory.setVisibility(View.GONE);
                llService.setVisibility(View.GONE);

                team_performance.setVisibility(View.VISIBLE);
                team_employee.setVisibility(View.VISIBLE);
                team_employee_number.setText(String.valueOf(item.getEmployeeNumber()));
                team_performance_number.setText(String.valueOf(item.getPerformanceNumber()));

            } else {
                category_title.setText("类型：");
                tvServiceTitle.setText(App.getInitialize().getResources().getText(R.string.text_service_area));
                industryNamePrefix.setText("行业："); // 根据从业类型展示名称
                llCategory.setVisibility(View.GONE);

                content_tv.setVisibility(View.GONE);
                // Chips 2 to 4 are hidden first and re-shown only when their part is non-empty, so
                // a recycled holder does not show a previous row's extra categories.
                category_2.setVisibility(View.GONE);
                category_3.setVisibility(View.GONE);
                category_4.setVisibility(View.GONE);

                // Splits on commas into up to four chips, and parts past the fourth are not shown.
                // "A,,C" gives ["A","","C"]: chip 1 shows A, chip 2 stays hidden because its part
                // is empty, and chip 3 shows C. String.split drops trailing empty parts, so "A,B,"
                // gives two parts, and "" gives one empty part, which still shows the chip row.
                String[] category = item.getCategoryName().split(",");
                // The length is 0 only when the name consists of commas alone, for example ",," .
                // In that case the chip row stays hidden.
                if (category.length > 0) {
                    companyCategoryLL.setVisibility(View.VISIBLE);
                    category_1.setText(category[0]);
                    if (category.length > 1 && !category[1].isEmpty()) {
                        category_2.setText(category[1]);
                        category_2.setVisibility(View.VISIBLE);
                    }
                    if (category.length > 2 && !category[2].isEmpty()) {
                        category_3.setText(category[2]);
                        category_3.setVisibility(View.VISIBLE);
                    }
                    if (category.length > 3 && !category[3].isEmpty()) {
                        category_4.setText(category[3]);
                        category_4.setVisibility(View.VISIBLE);
                    }
                }

                company_number_ll.setVisibility(View.VISIBLE);
                areaInfo.setVisibility(View.VISIBLE);
                areaInfo.setText(item.getAreaInfo());
                // isProduct 1 shows the product count in place of the employee count; any other
                // value shows the employee count.
                if (item.getIsProduct() == 1) {
                    product.setVisibility(View.VISIBLE);
                    employee.setVisibility(View.GONE);
                } else {
                    product.setVisibility(View.GONE);
                    employee.setVisibility(View.VISIBLE);
                }
                product_number.setText(String.valueOf(item.getProductNumber()));

                employee_number.setText(String.valueOf(item.getEmployeeNumber()));
                qualification_number.setText(String.valueOf(item.getQualificationNumber()));
                performance_number.setText(String.valueOf(item.getPerformanceNumber()));
                honor_number.setText(String.valueOf(item.getHonorNumber()));
            }

            // The creation time is always hidden; the update time is written to tvCreateAt_edit
            // instead.
            tvCreateAt.setVisibility(View.GONE);
            llIndustry.setVisibility(View.VISIBLE);
            // Restores the service line that a type-2 row may have hidden in this recycled holder.
            if (item.getEnterType() != 2) {
                llService.setVisibility(View.VISIBLE);
            }
            tvCreateAt_edit.setText(item.getUpdateAt());

            // For status 1 and enterType 1, status_ll and the product button appear only when
            // isProduct is 1. Types 2 and 3 hide both. For any other enterType with status 1, or
            // any status other than 1, status_ll keeps the visibility it already had, and for
            // status other than 1 only the product button is hidden.
            if (item.getStatus() == 1) {

                if (item.getEnterType() == 1) {
                    if (item.getIsProduct() == 1) {
                        status_ll.setVisibility(View.VISIBLE);
                        productBtn.setVisibility(View.VISIBLE);
                    } else {
                        status_ll.setVisibility(View.GONE);
                        productBtn.setVisibility(View.GONE);
                    }

                } else if (item.getEnterType() == 2) {
                    productBtn.setVisibility(View.GONE);
                    status_ll.setVisibility(View.GONE);
                } else if (item.getEnterType() == 3) {
                    productBtn.setVisibility(View.GONE);
                    status_ll.setVisibility(View.GONE);
                }

            } else {
                productBtn.setVisibility(View.GONE);
            }
            // Approved rows get llNormal's buttons, the others llDraft's; the reason only when rejected.
            llNormal.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
            llDraft.setVisibility(item.getStatus() == 1 ? View.GONE : View.VISIBLE);
            refuse.setVisibility(item.getStatus() == 2 ? View.VISIBLE : View.GONE);

            // Listeners are replaced on every bind and read the position when tapped. Taps while
            // the holder has no position (-1) post nothing.
            contentLayout.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new EnterItemHolderClickEvent(position));
                }
            });
            detail.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"detail"));
                }
            });
            performanceBtn.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"performance"));
                }
            });
            productBtn.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"product"));
                }
            });
            // The two qualification buttons post the same type, so subscribers cannot tell them
            // apart from the event alone.
            qualification_p.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"qualification"));
                }
            });
            qualification_t.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"qualification"));
                }
            });
            refuse.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"refuse"));
                }
            });

            // The delete and edit buttons sit in llDraft, which is visible only when status is not
            // 1.
            acbDelBtn.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"delete"));
                }
            });

            acbEditBtn.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position,"edit"));
                }
            });
        }
    }

    /**
     * Header row whose tab strip is driven by a ViewPager. The pager's pages are blank Views that
     * are never seen as content; the pager exists to feed the tab layout its page count and
     * selection.
     */
    class TabHolder extends ViewHolder {

        private SlidingTabLayout mTabLayout;
        private ViewPager viewPager;
        /**
         * Starts false. The first bindData sets it, and later binds of the same holder skip the
         * setup. A new TabHolder from onCreateViewHolder starts false again.
         */
        private boolean firstBind;
        TabHolder(@NonNull View itemView) {
            super(itemView);
            mTabLayout = (SlidingTabLayout) itemView.findViewById(R.id.tablayout);
            viewPager = (ViewPager)itemView.findViewById(R.id.viewpager);
        }
        void bindData(Object obj) {
            // bindData runs on every rebind of this holder. The flag attaches the pager
            // adapter and the tab listener only once.
            if (!firstBind) {
                firstBind = true;
                // Each page is an empty View added to and removed from the pager container, so
                // paging costs next to nothing.
                viewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        // The page object returned by instantiateItem is the View itself, so
                        // comparing the two is enough.
                        return view.equals(object);
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        View view = new View(mContext);
                        container.addView(view);
                        return view;
                    }

                    @Override
                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public int getCount() {
                        // The count must match the three titles passed to setViewPager below, or
                        // tabs and pages fall out of step.
                        return 3;
                    }
                });

                // Titles are the three string resources followed by the literal counts in
                // parentheses, in the order of pages 0, 1 and 2.
                mTabLayout.setViewPager(viewPager, new String[] {
                        BaseViewModel.getString(R.string.text_enterprise) + "(2)",
                        BaseViewModel.getString(R.string.text_team) + "(0)",
                        BaseViewModel.getString(R.string.text_professional) + "(2)"});

                // Selecting a tab sets it as current, redraws the strip and posts its index.
                // Reselecting the current tab does nothing and posts no event.
                mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        mTabLayout.setCurrentTab(position);
                        mTabLayout.invalidate();
                        EventBus.getDefault().post(new TabHolderClickEvent(position));
                    }

                    @Override
                    public void onTabReselect(int position) {
                    }
                });
                // Selects the first tab once, at setup.
                mTabLayout.setCurrentTab(0);
            }
        }
    }

    /**
     * Base holder whose bindData does nothing; onBindViewHolder relies on the subclasses
     * overriding it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
        void bindData(Object obj) {
        }
    }
}
