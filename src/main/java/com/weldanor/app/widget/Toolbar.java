package com.weldanor.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.weldanor.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's title bar. It is an AppCompat Toolbar with two additions:
 * <ul>
 * <li>a back arrow: as soon as a navigation click listener is set (the screens set one that goes
 * back or closes the panel) and the layout gave no navigation icon, the standard back arrow is
 * shown;</li>
 * <li>{@link #changeFavorites(int, boolean)}, which switches the favourite action of the inflated
 * {@code toolbar_menu} / {@code toolbar_menu_white} between "favourited" and its own icon.</li>
 * </ul>
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    /**
     * The icon each favourite item had when its menu was inflated, to go back to on state 0.
     */
    private final Map<Integer, Drawable> defaultIcons = new HashMap<>();

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        if (getNavigationIcon() == null) {
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        }
        super.setNavigationOnClickListener(listener);
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        rememberDefaultIcon(R.id.itemFavorites);
        rememberDefaultIcon(R.id.itemFavoritesWhite);
    }

    private void rememberDefaultIcon(int itemId) {
        MenuItem item = getMenu().findItem(itemId);
        if (item != null && !defaultIcons.containsKey(itemId)) {
            defaultIcons.put(itemId, item.getIcon());
        }
    }

    /**
     * Shows the favourite state on the menu: state 1 = favourited (filled icon), anything else =
     * not favourited (the item's icon from the menu resource). {@code white} picks the item of the
     * white menu ({@code itemFavoritesWhite}, for toolbars over a coloured header) instead of
     * {@code itemFavorites}.
     */
    public void changeFavorites(int state, boolean white) {
        int itemId = white ? R.id.itemFavoritesWhite : R.id.itemFavorites;
        Menu menu = getMenu();
        MenuItem item = menu.findItem(itemId);
        if (item == null) {
            return;
        }
        rememberDefaultIcon(itemId);
        if (state == 1) {
            item.setIcon(R.mipmap.icon_favorited);
        } else {
            item.setIcon(defaultIcons.get(itemId));
        }
    }
}
