/*
 * Launch screen: it shows for two seconds and then opens MainActivity and closes itself. When it
 * is not the root of its task it calls App.getInitialize().finfish() and returns early instead.
 */
package com.weldanor.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.mivovel.annotation.view.ContentView;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.utils.statusBar.StatusBarUtil;

/**
 * 启动布局
 */
@ContentView(R.layout.activity_start_layout)
public class StartActivity extends BaseActivity {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // isTaskRoot is false when this activity was started on top of an existing task, so the
        // splash delay and the MainActivity start are skipped.
        if(!isTaskRoot()){
            App.getInitialize().finfish();
            return;
        }
        StatusBarUtil.translucentStatusBar(this, true);
        setTheme(R.style.AppTheme);
        init();
    }

    private void init() {
        // The wait runs on a separate thread so the two-second sleep does not block the UI thread.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                startActivity(new Intent(getContext(), MainActivity.class));
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
