/*
 * Feeds a ListView or GridView with AreaBean entries, showing each entry's short name. getView
 * reuses convert views by storing a holder in the view tag. On first inflation, ViewBind fills the
 * holder's fields by reflection, reading the view id from each field's Bind annotation.
 */
package com.weldanor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldanor.app.R;
import com.weldanor.app.bean.AreaBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AreaBean> cityEntities ;

  public HotCityAdapter(Context context, List<AreaBean> cityEntities) {

      this.cityEntities = cityEntities;
      this.inflater=LayoutInflater.from(context);

   }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return cityEntities == null ? 0 : cityEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return cityEntities.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder= null;

        // A new row is inflated and bound only when no convert view is offered. Otherwise the
        // holder saved in the tag is reused and only the text changes.
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_hot_city_item,null);
            ViewBind(holder,view);
            view.setTag(holder);

        }else{
            holder = (ViewHolder) view.getTag();
        }
        AreaBean entity = cityEntities.get(position);
        holder.cityNameTv.setText(entity.getShortName());

        return view;
    }
    public static void ViewBind(Object object, View view) {
        Field[] fields = object.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    Object o = field.get(object);
                    if (o == null) {
                        Bind bind = field.getAnnotation(Bind.class);
                        if (bind != null) {
                            field.set(object, view.findViewById(bind.value()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * cityNameTv is filled by ViewBind through the hot_city id in its annotation.
     */
    private class ViewHolder{
        @Bind(value = R.id.hot_city)
        TextView cityNameTv;
    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Bind {
        int value();
    }
}
