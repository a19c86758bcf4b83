/*
 * Shows a full-screen popup that lets the user drill down through a category tree of up to four
 * levels and reports the chosen leaf. show() resets all selection state, flattens the tree into
 * allList, and wires an adapter whose item taps either replace the list with that node's children
 * or, at a leaf, send an id and title map to the callback. Breadcrumb views remember the title and
 * id picked at each depth. Tapping a breadcrumb reloads that depth's siblings by looking up their
 * parent id in allList through getCurrentTree. pop() builds the window, and its dismiss listener
 * forwards every close to the callback.
 */
package com.weldanor.app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldanor.app.R;
import com.weldanor.app.adapter.filter.CombinDialogAdapter;
import com.weldanor.app.bean.company.CategoryTree;
import com.weldanor.app.callback.CallBack;
import com.weldanor.app.widget.BasePopupWind;
import com.weldanor.app.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombinDialog {
    private Context context;
    private BasePopupWind popupWindow;
    private Toolbar mToolbar;
    private CombinDialogAdapter adapter;
    /**
     * Depth of the most recently tapped node, taken from the node itself; show() puts it back to
     * 1.
     */
    private int level = 1;
    /**
     * categoryId is the id of the current selection; categoryId1 to categoryId4 keep the id picked
     * at each depth, so a breadcrumb tap can find that depth's siblings by parent id.
     */
    private int categoryId = 0,categoryId1=0,categoryId2=0,categoryId3=0,categoryId4=0,categoryId5=0;
    /**
     * category is the joined title path using " - " as separator; category1 to category4 hold the
     * title picked at each depth.
     */
    private String category = "", category1 = "", category2 = "", category3 = "", category4 = "", category5 = "";
    /**
     * Every node of every depth, filled by setAllList; breadcrumb taps search only this list.
     */
    private List<CategoryTree> allList = new ArrayList<>();
    private List<CategoryTree> currentTree = new ArrayList<>();
    private Map<String, String> callMap;
    private CallBack<Map<String, String>> back;


    public CombinDialog(Context context) {
        this.context = context;
    }

    /**
     * The callback receives the result map when a leaf is picked and dismiss() whenever the popup
     * closes.
     */
    public void setOnClick(CallBack<Map<String, String>> callBack) {
        this.back = callBack;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void pop(final View view, View parent) {
        // The popup fills the screen; show() passes the root view as parent, so it covers the
        // whole window.
        popupWindow = new BasePopupWind(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        // Touches outside the content are consumed and close the popup.
        popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        });
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        // Runs for every close path (navigation button, outside touch, dismiss(), or a later
        // show() closing this one), so back.dismiss() fires each time.
        popupWindow.setOnDismissListener(() -> {
            if (back != null) {
                back.dismiss();
            }
        });
    }

    /**
     * Only valid after show(), because popupWindow is created in pop().
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(String title, View view, List<CategoryTree> list) {
        // Closing an earlier popup fires its dismiss listener, so the callback's dismiss() runs
        // before the new popup appears.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Clears the previous session's path so old titles and ids cannot reach the breadcrumbs or
        // the result.
        level = 1;
        category1 = "";
        category2 = "";
        category3 = "";
        category4 = "";
        category5 = "";
        categoryId = 0;
        categoryId1=0;
        categoryId2=0;
        categoryId3=0;
        categoryId4=0;
        categoryId5=0;
        currentTree = new ArrayList<>();
        allList = new ArrayList<>();
        // Must run before any breadcrumb tap, since getCurrentTree looks only in allList.
        setAllList(list);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_combin, null);
        mToolbar = contentView.findViewById(R.id.toolbar);
        mToolbar.setTitle(title);
        mToolbar.setNavigationOnClickListener(v -> {
            popupWindow.dismiss();
        });
        HorizontalScrollView scrollView = contentView.findViewById(R.id.scrollView);
        TextView pleaseTv = contentView.findViewById(R.id.pleaseTv);
        scrollView.fullScroll(View.FOCUS_RIGHT);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        TextView category_1 = contentView.findViewById(R.id.category_1);
        TextView category_2 = contentView.findViewById(R.id.category_2);
        TextView category_3 = contentView.findViewById(R.id.category_3);
        TextView category_4 = contentView.findViewById(R.id.category_4);
        adapter = new CombinDialogAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.OnItemOnclick(new CombinDialogAdapter.OnItemOnclick() {
            @Override
            public void setOnclickItem(View v, CategoryTree tree) {
                // The node's level picks which title slot and breadcrumb view to update; a level
                // outside 1 to 4 still changes categoryId but no title or breadcrumb.
                level = tree.getLevel();
                categoryId = tree.getId();
                switch (level) {
                    case 1:
                        category1 = tree.getTitle();
                        category = category1;
                        categoryId1=tree.getId();
                        category_1.setText(category1);
                        category_1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        category2 = tree.getTitle();
                        category = category1 + " - " + category2;
                        categoryId2=tree.getId();
                        category_2.setText(category2);
                        category_2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        category3 = tree.getTitle();
                        category = category1 + " - " + category2 + " - " + category3;
                        categoryId3=tree.getId();
                        category_3.setText(category3);
                        category_3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        category4 = tree.getTitle();
                        category = category1 + " - " + category2 + " - " + category3 + " - " + category4;
                        categoryId4=tree.getId();
                        category_4.setText(category4);
                        category_4.setVisibility(View.VISIBLE);
                        break;
                }
                // A node with children replaces the list with them; a childless node is the final
                // pick. Example: tapping A (level 1, id 5) shows A's children; then tapping leaf B
                // (level 2, id 12) sends {"id":"12","title":"A - B"}.
                if (tree.getChildren().size() > 0) {
                    currentTree = tree.getChildren();
                    adapter.clear();
                    adapter.addAll(currentTree);
                    adapter.notifyDataSetChanged();
                    pleaseTv.setVisibility(View.VISIBLE);
                } else {
                    pleaseTv.setVisibility(View.GONE);
                    if (back != null) {
                        callMap = new HashMap<>();
                        // id and title are added only for a positive id; otherwise an empty map is
                        // still passed to call().
                        if (categoryId > 0) {
                            callMap.put("id", String.valueOf(categoryId));
                            callMap.put("title",category);
                        }
                        back.call(callMap);
                    }
                }
            }
        });
        // The roots form the first list shown and the starting currentTree.
        for (CategoryTree tree : list) {
            adapter.add(tree);
            currentTree.add(tree);
        }
        adapter.notifyDataSetChanged();
        // Returns to the roots: drops the deeper choices, hides the deeper breadcrumbs and reloads
        // nodes with parent id 0, so root nodes are expected to carry parent id 0.
        category_1.setOnClickListener(v -> {
            categoryId = categoryId1;
            category = category1;
            category2 = "";
            category3 = "";
            category4 = "";
            category5 = "";
            categoryId2=0;
            categoryId3=0;
            categoryId4=0;
            categoryId5=0;
            category_2.setVisibility(View.GONE);
            category_3.setVisibility(View.GONE);
            category_4.setVisibility(View.GONE);
            pleaseTv.setVisibility(View.VISIBLE);
            currentTree = getCurrentTree(0);
            adapter.clear();
            adapter.addAll(currentTree);
            adapter.notifyDataSetChanged();
        });
        // Keeps the level 1 choice and reloads the nodes whose parent is categoryId1, which are
        // the siblings of the level 2 pick. With path A(5) > B(12) > C, the list becomes A's
        // children and categoryId returns to 12.
        category_2.setOnClickListener(v -> {
            categoryId = categoryId2;
            category = category1 + " - " + category2;
            category3 = "";
            category4 = "";
            category5 = "";
            categoryId3=0;
            categoryId4=0;
            categoryId5=0;
            category_3.setVisibility(View.GONE);
            category_4.setVisibility(View.GONE);
            pleaseTv.setVisibility(View.VISIBLE);
            currentTree = getCurrentTree(categoryId1);
            adapter.clear();
            adapter.addAll(currentTree);
            adapter.notifyDataSetChanged();
        });
        // Same as the second breadcrumb one level down: reloads the children of categoryId2 and
        // drops the level 4 choice.
        category_3.setOnClickListener(v -> {
            categoryId = categoryId3;
            category = category1 + " - " + category2 + " - " + category3;
            category4 = "";
            category5 = "";
            categoryId4=0;
            categoryId5=0;
            category_4.setVisibility(View.GONE);
            pleaseTv.setVisibility(View.VISIBLE);
            currentTree = getCurrentTree(categoryId2);
            adapter.clear();
            adapter.addAll(currentTree);
            adapter.notifyDataSetChanged();
        });
        // Only restores the level 4 id and title; the shown list and the breadcrumbs stay as they
        // are.
        category_4.setOnClickListener(v -> {
            categoryId = categoryId4;
            category = category1 + " - " + category2 + " - " + category3 + " - " + category4;
            category5 = "";
            categoryId5=0;
        });

        pop(contentView, view.getRootView());
    }

    // Flattens the category tree into allList, recursing into children
    private void setAllList(List<CategoryTree> list) {
        if (list.size() > 0) {
            // A whole sibling list is appended before descending into each member's children, so
            // the siblings keep their original order in allList.
            allList.addAll(list);
            for (CategoryTree tree : list) {
                if (tree.getChildren().size() > 0) {
                    setAllList(tree.getChildren());
                }
            }
        }
    }

    /**
     * Linear scan of allList that keeps its order; returns an empty list when nothing matches or
     * allList is empty.
     */
    private List<CategoryTree> getCurrentTree(int parentId) {
        List<CategoryTree> list = new ArrayList<>();
        if (allList.size() > 0) {
            for (CategoryTree tree : allList) {
                if (tree.getParentId() == parentId) {
                    list.add(tree);
                }
            }
        }
        return list;
    }



}
