/*
 * Shows NewsDataBean list entries as adapter_news_item rows with a logo, a title, an HTML-rendered
 * summary, the source, the date and a read count. onCreateViewHolder always returns a
 * RecommendHolder, and onBindViewHolder passes the item at the position to its bindData. That
 * method fills the views and installs a row click listener, which posts a
 * RecommendHolderClickEvent with the row's current position through EventBus.
 */
package com.weldanor.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.bean.news.NewsDataBean;
import com.weldanor.app.utils.GlideUtlis;
import com.weldanor.app.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;

public class NewsAdapter extends BaseVHAdapter<NewsDataBean.DataBean.ListBean, NewsAdapter.ViewHolder> {

    public NewsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendHolder(mInflater.inflate(R.layout.adapter_news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(getItem(position));
    }

    /**
     * Base holder whose empty bindData lets onBindViewHolder call RecommendHolder's override
     * through the shared type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View resultView) {
            super(resultView);
        }

        //子类继承
        void bindData(NewsDataBean.DataBean.ListBean item) {
        }
    }

    /**
     * Inner class so that bindData can use the adapter's mContext when loading the logo.
     */
    class RecommendHolder extends ViewHolder {
        private ViewGroup contentLayout;
        TextView newsName;
        TextView newsContent;
        TextView newsDate;
        TextView newsComefrom;
        TextView newsView;
        ImageView newsLogo;

        RecommendHolder(@NonNull View resultView) {
            super(resultView);
            contentLayout = resultView.findViewById(R.id.news_content_ll);
            newsName = resultView.findViewById(R.id.news_name);
            newsContent = resultView.findViewById(R.id.news_content);
            newsDate = resultView.findViewById(R.id.news_date);
            newsComefrom = resultView.findViewById(R.id.news_comefrom);
            newsView = resultView.findViewById(R.id.news_view);
            newsLogo = resultView.findViewById(R.id.news_logo);
        }

        @SuppressLint("SetTextI18n")
        @Override
        void bindData(NewsDataBean.DataBean.ListBean item) {
            // Only null counts as "no image" here. When it is null the drawable is cleared, so a
            // recycled row does not keep the previous logo.
            if (item.getLitpic() != null) {
                GlideUtlis.with(mContext, item.getLitpic(), newsLogo);
            } else {
                newsLogo.setImageDrawable(null);
            }

            newsName.setText("" + item.getTitle());
            // Html.fromHtml parses the description as markup, so tags in it render as formatting
            // instead of appearing literally.
            newsContent.setText(Html.fromHtml("" + item.getDescription()));
            newsComefrom.setText("来源：" + item.getPublishOrigin());
            newsDate.setText(TimeUtil.formatData(item.getCreateAt(), "yyyy-MM-dd"));
            // Concatenating with "" passes a String, so setText treats the value as text whatever
            // getReadNumber returns, never as a resource id.
            newsView.setText(""+item.getReadNumber());

            //点击条目详情事件
            contentLayout.setOnClickListener(v -> {
                // The position is read at tap time. A -1 (NO_POSITION) for a row being removed is
                // filtered out before posting.
                final int position = getAdapterPosition();
                if (position >= 0) {
                    NewsAdapter.RecommendHolderClickEvent event = new NewsAdapter.RecommendHolderClickEvent(position);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * The row-tap event. It carries only the position, so subscribers must look up the item in the
     * adapter's data.
     */
    public static class RecommendHolderClickEvent {
        public int position;

        RecommendHolderClickEvent(int position) {
            this.position = position;
        }
    }
}
