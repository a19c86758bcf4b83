/*
 * Takes the area picker's result and copies the ids and the area text into the activity's
 * package-private fields, updating the area label and the form values.
 */
package com.weldanor.app.ui.enter;

import com.weldanor.app.callback.AreaCallBack;

class AreaSelectCallback implements AreaCallBack {
    final EnterPerformanceActivity activity;

    AreaSelectCallback(EnterPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void back(int province_id, int city_id, int area_id, String areaInfo) {
        activity.province_id = province_id;
        activity.city_id = city_id;
        activity.area_id = area_id;
        activity.areaInfo = areaInfo;

        // An empty area text leaves the label and postMap untouched, but the ids above are still
        // stored.
        if (!areaInfo.isEmpty()) {
            activity.mAreaInfoTv.setText(areaInfo);
            activity.postMap.put("province_id", String.valueOf(this.activity.province_id));
            activity.postMap.put("area_info", areaInfo);
        }
    }
}
