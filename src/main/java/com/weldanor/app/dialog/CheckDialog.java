/*
 * Shows full-screen bottom popups that list industries, relations, categories, majors or areas in
 * a grid and let the user pick one or several. Each show method inflates the same task_pop layout,
 * binds a BaseQuickAdapter to the caller's own list and hands the view to pop(), which builds the
 * window, shows it after a short delay and wires the dismiss listener. Selection is kept by
 * flipping isSelect and disSelect on the caller's beans, so the caller reads the result back from
 * its list after back.call(0) from the confirm button. In single mode, back.call(position) reports
 * the tapped index instead and closes the window. setSing and setOnClick should be called before a
 * show method.
 */
package com.weldanor.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weldanor.app.R;
import com.weldanor.app.bean.AreaBean;
import com.weldanor.app.bean.EnterCategoryBean;
import com.weldanor.app.bean.MajorDataBean;
import com.weldanor.app.bean.company.NewCategoryBean;
import com.weldanor.app.bean.company.RelationBean;
import com.weldanor.app.bean.enter.IndustryBean;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.utils.ToastUtil;
import com.weldanor.app.widget.BasePopupWind;
import com.weldanor.app.widget.Toolbar;

import java.util.List;
import java.util.Map;

/**
 * 地域服务 选择dialog
 */
public class CheckDialog {
    /**
     * Gets call(position) for a single-mode tap, call(0) from the confirm button, and dismiss()
     * whenever the window closes.
     */
    private CallBack<Integer> back;
    /**
     * Only its dismiss() is called from this class, in the dismiss listener set up by pop().
     */
    private CallBack<Map<String, String>> mapCallBack;
    /**
     * The window most recently created by pop(); the lambdas read this field when they run, so
     * they act on whichever window is current at that moment.
     */
    private BasePopupWind popupWindow;
    private Context context;
    /**
     * mToolbar is used by the top-level pickers; mChildToolbar is used by showLast, showMajor and
     * showCategory.
     */
    private Toolbar mToolbar, mChildToolbar;
    /**
     * When true, a tap reports its position and closes the window, and the confirm button is
     * hidden; it is read both while building the popup and on every click.
     */
    boolean isSinge;
    /**
     * count, isProduct and lastName back show()'s rule that selected items must share one
     * getIsProduct value: how many are selected, the group's value, and a name for the toast.
     */
    int isProduct = 0;
    int count = 0;
    String lastName = "";

    /**
     * Takes effect on the next show call for the button's visibility, but immediately for clicks
     * in a window already open.
     */
    public void setSing(boolean isSinge) {
        this.isSinge = isSinge;
    }

    public void setOnClick(CallBack<Integer> back) {
        this.back = back;
    }


    public void setOnCallClick(CallBack<Map<String, String>> back) {
        this.mapCallBack = back;
    }

    /**
     * The context is kept for inflating layouts and resolving colors.
     */
    public CheckDialog(Context context) {
        this.context = context;
    }

    /**
     * 一级 二级
     *
     * @param view
     * @param mList
     */
    public void show(View view, List<EnterCategoryBean.ChildrenBeanX> mList) {

        // Closes a window that is still open before building a new one; this fires its dismiss
        // listener, so the callbacks get dismiss() first.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        Button btn = popView.findViewById(R.id.btn);
        mToolbar = popView.findViewById(R.id.toolbar);
        btn.setVisibility(View.VISIBLE);
        mToolbar.setTitle("行业选择");
        mToolbar.setNavigationOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        // In single mode a tap is the answer, so the confirm button is not needed.
        if (isSinge) {
            btn.setVisibility(View.GONE);
        }
        // Rebuilds the grouping state from flags already on the list, so items selected in an
        // earlier opening are honoured; e.g. two selected items with isProduct 1 give count 2,
        // isProduct 1, and lastName set to the later one's name.
        count = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect) {
                count++;
                isProduct = mList.get(i).getIsProduct();
                lastName = mList.get(i).getName();
            }
        }
        // Each bind reads isSelect, so notifyDataSetChanged after a toggle is enough to recolour
        // the cells: blue with white text when selected, otherwise the search-box background with
        // black text.
        BaseQuickAdapter adapterType = new BaseQuickAdapter<EnterCategoryBean.ChildrenBeanX, BaseViewHolder>(R.layout.item_classify_select, mList) {
            @Override
            protected void convert(BaseViewHolder helper, EnterCategoryBean.ChildrenBeanX item) {
                helper.setText(R.id.classfy_tname_tv, item.getName()).
                        setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text)
                        .setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapterType);
        // Reports 0, not an index; in multi mode the chosen items are the ones flagged isSelect in
        // mList.
        btn.setOnClickListener((v) -> {
            if (back != null) {
                back.call(0);
            }
            popupWindow.dismiss();
        });


        adapterType.setOnItemClickListener((adapter, view1, position) -> {
            if (isSinge) {
                //单选
                back.call(position);
                popupWindow.dismiss();
            } else {

                // With anything selected, an item from the other getIsProduct group is rejected
                // with a toast naming lastName and the tapped item; an item of the same group
                // passes, including one being deselected.
                if (count > 0) {
                    if (mList.get(position).getIsProduct() != isProduct) {
                        ToastUtil.toast(lastName + "与" + mList.get(position).getName() + "不能同时选择");
                        return;
                    }
                }

                // A leaf item toggles in place, while an item with children opens the third level
                // instead of being selected itself.
                List<EnterCategoryBean.ChildrenBeanX.ChildrenBean> dataBeans = mList.get(position).getChildren();
                if (dataBeans == null || dataBeans.size() <= 0) {
                    mList.get(position).isSelect = !mList.get(position).isSelect;
                    // lastName follows the last tapped leaf, whether it was selected or
                    // deselected.
                    lastName = mList.get(position).getName();
                    if (mList.get(position).isSelect) {
                        count += 1;
                        isProduct = mList.get(position).getIsProduct();
                    } else {
                        // Clamped so count never goes below zero.
                        count -= 1;
                        if (count < 0) {
                            count = 0;
                        }
                    }
                    adapterType.notifyDataSetChanged();
                } else {
                    // showLast does not close an open window itself, so this one is closed first;
                    // its dismiss listener runs before the third level is built.
                    popupWindow.dismiss();
                    //有子类 显示三级
                    showLast(view, dataBeans);
                }
            }
        });

        pop(popView, view.getRootView());
    }


    /**
     * 一级 二级
     *
     * @param view
     * @param mList
     */
    public void showNew(View view, List<IndustryBean> mList) {

        // Same close-then-rebuild step as in show().
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        Button btn = popView.findViewById(R.id.btn);
        mToolbar = popView.findViewById(R.id.toolbar);
        btn.setVisibility(View.VISIBLE);
        mToolbar.setTitle("行业选择");
        mToolbar.setNavigationOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        if (isSinge) {
            btn.setVisibility(View.GONE);
        }
        // A disabled item is drawn greyed out whatever its isSelect value, so disSelect takes
        // precedence when rendering.
        BaseQuickAdapter adapterType = new BaseQuickAdapter<IndustryBean, BaseViewHolder>(R.layout.item_classify_select, mList) {
            @Override
            protected void convert(BaseViewHolder helper, IndustryBean item) {
                helper.setText(R.id.classfy_tname_tv, item.getName());
                if (item.disSelect) {
                    helper.setBackgroundRes(R.id.classfy_tname_tv, R.drawable.button_disabled);
                    helper.setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, R.color.color_999999));
                } else {
                    helper.setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text);
                    helper.setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
                }
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapterType);
        btn.setOnClickListener((v) -> {
            if (back != null) {
                back.call(0);
            }
            popupWindow.dismiss();
        });


        adapterType.setOnItemClickListener((adapter, view1, position) -> {
            if (isSinge) {
                //单选
                back.call(position);
                popupWindow.dismiss();
            } else {

                // Greyed items ignore taps, which keeps the other product group unselectable.
                if (mList.get(position).disSelect) {
                    return;
                }
                // The toggle happens first, then the enabled state of every item is recomputed
                // from the new selection.
                mList.get(position).isSelect = !mList.get(position).isSelect;
                boolean isFlag = false;
                int isPro = 0;
                // Takes the getIsProduct value of the first selected item in list order as the
                // group that may still be chosen.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect) {
                        isPro = mList.get(i).getIsProduct();
                        isFlag = true;
                        break;
                    }
                }

                // Disables each item of the other group; e.g. with A(1), B(0), C(1), selecting A
                // disables B, and deselecting A leaves nothing selected, so B is enabled again.
                if (isFlag) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getIsProduct() != isPro) {
                            mList.get(i).disSelect = true;
                        } else {
                            mList.get(i).disSelect = false;
                        }
                    }
                } else {
                    // With no selection left, every item becomes selectable.
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).disSelect = false;
                    }
                }
                adapterType.notifyDataSetChanged();
            }
        });

        pop(popView, view.getRootView());
    }

    /**
     * 一级 二级
     *
     * @param view
     * @param mList
     */
    public void showRelation(View view, List<RelationBean> mList) {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        Button btn = popView.findViewById(R.id.btn);
        mToolbar = popView.findViewById(R.id.toolbar);
        btn.setVisibility(View.VISIBLE);
        mToolbar.setTitle("行业选择");
        mToolbar.setNavigationOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        if (isSinge) {
            btn.setVisibility(View.GONE);
        }
        BaseQuickAdapter adapterType = new BaseQuickAdapter<RelationBean, BaseViewHolder>(R.layout.item_classify_select, mList) {
            @Override
            protected void convert(BaseViewHolder helper, RelationBean item) {
                helper.setText(R.id.classfy_tname_tv, item.getTitle())
                        .setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text)
                        .setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
            }
        };
        // Two columns here, showing getTitle rather than a name.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapterType);
        btn.setOnClickListener((v) -> {
            if (back != null) {
                back.call(0);
            }
            popupWindow.dismiss();
        });


        adapterType.setOnItemClickListener((adapter, view1, position) -> {
            if (isSinge) {
                //单选
                back.call(position);
                popupWindow.dismiss();
            } else {
                // Relations toggle freely, with no grouping or disabling rules.
                mList.get(position).isSelect = !mList.get(position).isSelect;
                adapterType.notifyDataSetChanged();
            }
        });

        pop(popView, view.getRootView());
    }

    /**
     * 查看是否有三级
     *
     * @param view
     * @param mList
     */
    public void showLast(View view, List<EnterCategoryBean.ChildrenBeanX.ChildrenBean> mList) {

        // Called from show() for an item's children; unlike show(), it does not close an existing
        // window before building.
        View popView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        Button btn = popView.findViewById(R.id.btn);
        // Uses the child toolbar field, so mToolbar keeps pointing at the first-level toolbar.
        mChildToolbar = popView.findViewById(R.id.toolbar);
        btn.setVisibility(View.VISIBLE);
        mChildToolbar.setTitle("行业选择");
        mChildToolbar.setNavigationOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        if (isSinge) {
            btn.setVisibility(View.GONE);
        }
        BaseQuickAdapter adapterType = new BaseQuickAdapter<EnterCategoryBean.ChildrenBeanX.ChildrenBean, BaseViewHolder>(R.layout.item_classify_select, mList) {
            @Override
            protected void convert(BaseViewHolder helper, EnterCategoryBean.ChildrenBeanX.ChildrenBean item) {
                helper.setText(R.id.classfy_tname_tv, item.getName()).
                        setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text)
                        .setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapterType);
        btn.setOnClickListener((v) -> {
            if (back != null) {
                back.call(0);
            }
            popupWindow.dismiss();
        });


        adapterType.setOnItemClickListener((adapter, view1, position) -> {
            if (isSinge) {
                //单选
                back.call(position);
                popupWindow.dismiss();
            } else {

                // Third-level items toggle freely; the first-level grouping counters are not
                // updated here.
                mList.get(position).isSelect = !mList.get(position).isSelect;
                adapterType.notifyDataSetChanged();

            }
        });

        pop(popView, view.getRootView());
    }

    /**
     * 查看是否有三级专业
     *
     * @param view
     * @param mList
     */
    public void showMajor(View view, List<MajorDataBean.DataBean.ListBean> mList) {

        View popView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        Button btn = popView.findViewById(R.id.btn);
        mChildToolbar = popView.findViewById(R.id.toolbar);
        btn.setVisibility(View.VISIBLE);
        // Same layout and behaviour as showLast, with a different title and the major list type.
        mChildToolbar.setTitle("专业选择");
        mChildToolbar.setNavigationOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        if (isSinge) {
            btn.setVisibility(View.GONE);
        }
        BaseQuickAdapter adapterType = new BaseQuickAdapter<MajorDataBean.DataBean.ListBean, BaseViewHolder>(R.layout.item_classify_select, mList) {
            @Override
            protected void convert(BaseViewHolder helper, MajorDataBean.DataBean.ListBean item) {
                helper.setText(R.id.classfy_tname_tv, item.getName()).
                        setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text)
                        .setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapterType);
        btn.setOnClickListener((v) -> {
            if (back != null) {
                back.call(0);
            }
            popupWindow.dismiss();
        });


        adapterType.setOnItemClickListener((adapter, view1, position) -> {
            if (isSinge) {
                //单选
                back.call(position);
                popupWindow.dismiss();
            } else {
                // Majors toggle freely with no disabling rules.
                mList.get(position).isSelect = !mList.get(position).isSelect;
                adapterType.notifyDataSetChanged();

            }
        });

        pop(popView, view.getRootView());
    }

    /**
     * Needs a window that is still referenced; the dismiss listener may already have cleared the
     * field.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 地区选择
     *
     * @param view
     * @param mList
     */
    public void showPop(View view, List<AreaBean> mList) {
        // The list is expected to hold the id 0 entry at index 0: the loops below start at 1 and
        // the code writes to mList.get(0) directly.
        View popView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        Button btn = popView.findViewById(R.id.btn);
        mToolbar = popView.findViewById(R.id.toolbar);
        btn.setVisibility(View.VISIBLE);
        mToolbar.setTitle("服务地区选择");
        mToolbar.setNavigationOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        if (isSinge) {
            btn.setVisibility(View.GONE);
        }
        BaseQuickAdapter adapterType = new BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.item_classify_select, mList) {
            @Override
            protected void convert(BaseViewHolder helper, AreaBean item) {
                helper.setText(R.id.classfy_tname_tv, item.getName());


                if (item.disSelect) {
                    helper.setBackgroundRes(R.id.classfy_tname_tv, R.drawable.button_disabled);
                    helper.setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, R.color.color_999999));
                } else {
                    helper.setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text);
                    helper.setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
                }
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapterType);
        btn.setOnClickListener((v) -> {
            if (back != null) {
                back.call(0);
            }
            popupWindow.dismiss();
        });


        adapterType.setOnItemClickListener((adapter, view1, position) -> {
            if (isSinge) {
                //单选
                back.call(position);
                popupWindow.dismiss();
            } else {

                //多选
                if (mList.get(position).disSelect) {
                    return;
                }

                mList.get(position).isSelect = !mList.get(position).isSelect;
                // Selecting the id 0 entry disables every other area except id 830000; deselecting
                // it re-enables all of them.
                if (mList.get(position).getId() == 0) {

                    //选中全省
                    if (mList.get(position).isSelect) {
                        //禁止选其他 除830000
                        for (int i = 1; i < mList.size(); i++) {
                            if (mList.get(i).getId() != 830000) {
                                //禁止选
                                mList.get(i).disSelect = true;
                            }
                        }
                    } else {
                        for (int i = 1; i < mList.size(); i++) {
                            mList.get(i).disSelect = false;
                        }
                    }
                } else {
                    //放开限制
                    int count = 0;
                    //计算非830000 选中状态数量
                    for (int i = 1; i < mList.size(); i++) {
                        if (mList.get(i).isSelect) {
                            if (mList.get(i).getId() != 830000) {
                                count++;
                            }
                        }
                    }

                    // E.g. selecting id 110000 gives count 1 and disables index 0; deselecting it
                    // gives count 0 and re-enables index 0. Selecting only 830000 keeps count at
                    // 0.
                    if (count > 0) {
                        //禁止选 全省
                        if (mList.get(position).getId() != 830000) {
                            mList.get(0).disSelect = true;
                        }
                    } else {
                        mList.get(0).disSelect = false;
                    }

                }
                adapterType.notifyDataSetChanged();
            }
        });

        pop(popView, view.getRootView());
    }

    /**
     * Removes the first id 0 entry from the caller's list itself, so only individual areas are
     * offered and the caller's list loses that entry.
     */
    public void showbuy(View view, List<AreaBean> mList) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == 0) {
                mList.remove(i);
                break;
            }
        }
        View popView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        Button btn = popView.findViewById(R.id.btn);
        mToolbar = popView.findViewById(R.id.toolbar);
        btn.setVisibility(View.VISIBLE);
        mToolbar.setTitle("地域选择");
        // Here the back arrow also reports call(0) before closing, as the confirm button does.
        mToolbar.setNavigationOnClickListener((v) -> {
            back.call(0);
            popupWindow.dismiss();
        });
        if (isSinge) {
            btn.setVisibility(View.GONE);
        }
        BaseQuickAdapter adapterType = new BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.item_classify_select, mList) {
            @Override
            protected void convert(BaseViewHolder helper, AreaBean item) {
                helper.setText(R.id.classfy_tname_tv, item.getName());


                if (item.disSelect) {
                    helper.setBackgroundRes(R.id.classfy_tname_tv, R.drawable.button_disabled);
                    helper.setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, R.color.color_999999));
                } else {
                    helper.setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text);
                    helper.setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
                }
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapterType);
        btn.setOnClickListener((v) -> {
            if (back != null) {
                back.call(0);
            }
            popupWindow.dismiss();
        });


        // Areas toggle freely; with the id 0 entry removed, none of showPop's disabling rules
        // apply.
        adapterType.setOnItemClickListener((adapter, view1, position) -> {
            if (isSinge) {
                //单选
                back.call(position);
                popupWindow.dismiss();
            } else {

                //多选
                mList.get(position).isSelect = !mList.get(position).isSelect;
                adapterType.notifyDataSetChanged();
            }
        });

        pop(popView, view.getRootView());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void pop(View popView, View parentView) {

        // Creates a new full-screen window each time and replaces the field, so a window from an
        // earlier call is no longer referenced unless it was dismissed first.
        popupWindow = new BasePopupWind(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(popView);
        popupWindow.setOutsideTouchable(true);
        // With clipping off, the window may extend past the screen bounds.
        popupWindow.setClippingEnabled(false);
        // Focusable lets the popup take touches and key events, including back, before the screen
        // beneath it.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The input settings make the layout resize when the soft keyboard opens.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.popmenu_animation);

        // The Handler binds to the calling thread's looper; the runnable reads popupWindow after
        // 50 ms, so it shows whichever window the field holds at that time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
            }
        }, 50);
        // Both callbacks are told about every close, whether it comes from confirm, a single-mode
        // tap, the back arrow or an outside touch.
        popupWindow.setOnDismissListener(() -> {
            if (back != null) {
                back.dismiss();
                // The field is cleared only when a callback is registered; without one it keeps
                // the dismissed window.
                popupWindow = null;
            }

            if (mapCallBack != null) {
                mapCallBack.dismiss();
                popupWindow = null;
            }
        });
    }


    /**
     * 行业分类 选择弹窗
     */
    public void showCategory(View view, String name, List<NewCategoryBean.DataBean.ListBean> mList) {

        // Like showMajor, but the title comes from the caller and cells show getTitle.
        View popView = LayoutInflater.from(context).inflate(R.layout.task_pop, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recyclerView);
        Button btn = popView.findViewById(R.id.btn);
        mChildToolbar = popView.findViewById(R.id.toolbar);
        btn.setVisibility(View.VISIBLE);
        mChildToolbar.setTitle(name);
        mChildToolbar.setNavigationOnClickListener((v) -> {
            popupWindow.dismiss();
        });
        if (isSinge) {
            btn.setVisibility(View.GONE);
        }
        BaseQuickAdapter adapterType = new BaseQuickAdapter<NewCategoryBean.DataBean.ListBean, BaseViewHolder>(R.layout.item_classify_select, mList) {
            @Override
            protected void convert(BaseViewHolder helper, NewCategoryBean.DataBean.ListBean item) {
                helper.setText(R.id.classfy_tname_tv, item.getTitle()).
                        setBackgroundRes(R.id.classfy_tname_tv, item.isSelect ? R.drawable.bg_blue : R.drawable.bg_search_edit_text)
                        .setTextColor(R.id.classfy_tname_tv, ContextCompat.getColor(context, item.isSelect ? R.color.white : R.color.black));
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapterType);
        btn.setOnClickListener((v) -> {
            if (back != null) {
                back.call(0);
            }
            popupWindow.dismiss();
        });


        adapterType.setOnItemClickListener((adapter, view1, position) -> {
            if (isSinge) {
                //单选
                back.call(position);
                popupWindow.dismiss();
            } else {

                // Category items toggle freely; the caller reads the isSelect flags after the
                // confirm button reports 0.
                mList.get(position).isSelect = !mList.get(position).isSelect;
                adapterType.notifyDataSetChanged();


            }
        });

        pop(popView, view.getRootView());
    }
}
