/*
 * Binds feedback records into list rows, each showing a date, a handling status, the feedback
 * text, an optional platform reply and an optional three-column grid of attached images.
 * onBindViewHolder looks up the record and calls bindData, which runs FeedbackHolder's override
 * because every row is created as a FeedbackHolder. The pics field is a JSON string that Gson
 * parses into file objects, and their URLs feed a nested image adapter. Taps on the row and on the
 * handle button are posted to the default EventBus as position-carrying events, for subscribers
 * elsewhere to act on.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.bean.UploadFileBean;
import com.weldanor.app.bean.ucenter.FeedbackBean;
import com.weldanor.app.utils.DataUtil;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;
import com.weldanor.app.view.CommonItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Items are FeedbackBean.DataBean.ListBean records; getItem, mContext and mInflater are inherited
 * from BaseVHAdapter.
 */
public class FeedbackAdapter extends BaseVHAdapter<FeedbackBean.DataBean.ListBean, FeedbackAdapter.ViewHolder> {


    public FeedbackAdapter(Context mContext) {
        super(mContext);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is ignored, so every row is a FeedbackHolder and the ViewHolder type parameter
        // only serves as the base for dispatch.
        return new FeedbackHolder(mInflater.inflate(R.layout.adapter_feedback_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        FeedbackBean.DataBean.ListBean itemData = getItem(position);
        // bindData is overridden in FeedbackHolder, so this call runs the full row binding and not
        // the empty base version.
        holder.bindData(itemData);

    }


    /**
     * Base holder whose bindData does nothing; it lets the adapter be typed to one holder class
     * while the real work lives in the subclass.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {

            super(itemView);
        }


        void bindData(FeedbackBean.DataBean.ListBean itemData) {

        }
    }


    class FeedbackHolder extends ViewHolder {

        private ViewGroup contentLayout;

        private TextView tvCreateAt;
        private TextView tvHandleStatus;
        private TextView tvHandleBtn;
        private TextView tvContent;
        private TextView tvHandleContext;
        private RecyclerView recyclerView;
        private LinearLayout llHandleInfo;
        /**
         * Nested image adapter, rebuilt on every bind that has pictures.
         */
        private BaseQuickAdapter<String, BaseViewHolder> adapter;
        /**
         * Copy of the image URLs handed to DataUtil.setData on an image tap; it holds the same
         * URLs in the same order as mList, so a grid position indexes both.
         */
        private List<String> list = new ArrayList<>();
        /**
         * Data list that backs the nested adapter; the adapter keeps this reference and shows
         * whatever is added to it.
         */
        private List<String> mList = new ArrayList<>();

        FeedbackHolder(@NonNull View itemView) {

            super(itemView);

            contentLayout = itemView.findViewById(R.id.content_ll);
            tvCreateAt = itemView.findViewById(R.id.tvCreateAt);
            tvHandleStatus = itemView.findViewById(R.id.tvHandleStatus);
            tvHandleBtn = itemView.findViewById(R.id.tvHandleBtn);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvHandleContext = itemView.findViewById(R.id.tvHandleContext);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            llHandleInfo = itemView.findViewById(R.id.llHandleInfo);

        }


        void bindData(FeedbackBean.DataBean.ListBean itemData) {

            // Fresh lists on each bind keep a recycled holder from carrying the previous row's
            // URLs; the nested adapter created below is given this new mList.
            mList = new ArrayList<>();
            list = new ArrayList<>();
            contentLayout.setOnClickListener((v) -> {
                // The position is read when the click happens, not at bind time; it is -1 while
                // the holder is detached or awaiting layout, which the >= 0 check filters out.
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new FeedbackItemHolderClickEvent(position));
                }
            });
            tvCreateAt.setText(TimeUtil.formatData(itemData.getCreate_at(), "yyyy-MM-dd"));
            // A handle_status of 0 marks the item as pending (red label, no button, no reply
            // block); every other value is treated as handled.
            if (itemData.getHandle_status() == 0) {
                tvHandleStatus.setText("待处理");
                tvHandleStatus.setTextColor(App.getInitialize().getResources().getColor(R.color.text_red));
                tvHandleBtn.setVisibility(View.GONE);
                llHandleInfo.setVisibility(View.GONE);
            } else {
                tvHandleStatus.setText("已处理");
                tvHandleStatus.setTextColor(App.getInitialize().getResources().getColor(R.color.color_999999));
                tvHandleBtn.setVisibility(View.VISIBLE);
                llHandleInfo.setVisibility(View.VISIBLE);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                // The prefix label is five characters long, counting the full-width colon, and the
                // span below covers indices 0 to 5, so exactly the label is recoloured; a
                // different label needs a matching end index.
                builder.append("平台加复：" + itemData.getHandle_context());
                //设置字体颜色
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(App.getInitialize().getResources().getColor(R.color.color_ff0174d9));
                        //去除超链接的下划线
                        ds.setUnderlineText(false);
                    }
                }, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHandleContext.setText(builder);
                // ClickableSpan only receives touches when the TextView has LinkMovementMethod
                // set.
                tvHandleContext.setMovementMethod(LinkMovementMethod.getInstance());

            }
            tvContent.setText(itemData.getContent());
            // pics is a JSON string; an empty string hides the grid and skips parsing.
            if (!itemData.getPics().isEmpty()) {
                // The adapter is bound to mList while it is still empty; the URLs are added
                // further down and then shown through notifyDataSetChanged.
                adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img_aptitude, mList) {
                    @Override
                    protected void convert(BaseViewHolder baseViewHolder, String item) {
                        GlideUtlis.with(mContext, item, (ImageView) baseViewHolder.getView(R.id.img));
                    }
                };
                GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
                recyclerView.setLayoutManager(linearLayoutManager);
                CommonItemDecoration commonItemDecoration = new CommonItemDecoration(5, 5, 5);
                // recycled holders already carry the decoration
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(commonItemDecoration);
                }
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // On a tap, the full URL list and the tapped index go to DataUtil.setData.
                        if (list.size() > 0) {
                            DataUtil.setData(mContext, list, position);
                        }
                    }
                });
                // TypeToken keeps the generic element type, so Gson builds FileBean objects
                // instead of generic maps.
                Type type = new TypeToken<ArrayList<UploadFileBean.DataBean.FileBean>>() {
                }.getType();
                List<UploadFileBean.DataBean.FileBean> pics = new Gson().fromJson(itemData.getPics(), type);
                // Only each file's URL is kept. For example, a JSON array with four entries yields
                // four URLs, shown as one full row of three cells and a second row holding one.
                for (UploadFileBean.DataBean.FileBean x : pics) {
                    mList.add(x.getUrl());
                    list.add(x.getUrl());
                }
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            // The handle button is visible only for handled items, and a tap on it posts the row
            // position with the tag "delete".
            tvHandleBtn.setOnClickListener((v) -> {
                int position = getAdapterPosition();
                if (position >= 0) {
                    EventBus.getDefault().post(new ItemHolderClickEvent(position, "delete"));
                }
            });


        }
    }


    /**
     * Posted when the row body is tapped; position is the adapter position at the moment of the
     * click.
     */
    public static class FeedbackItemHolderClickEvent {

        public int position;

        FeedbackItemHolderClickEvent(int position) {
            this.position = position;
        }

    }


    /**
     * btnType names the control that was tapped; this adapter only posts "delete".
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
