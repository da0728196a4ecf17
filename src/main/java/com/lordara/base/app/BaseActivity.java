/*
 * Base activity for the app. Every onCreate registers five key patterns with KeyPatternManager,
 * each key-up is passed to that manager, and resume and pause are reported to EventReporter.
 * Subclasses supply getPageName and may override getReportParams, which BaseApplication reads on
 * the first resume after creation to set the title.
 */
package com.lordara.base.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.lordara.base.keypattern.KeyPattern;
import com.lordara.base.keypattern.KeyPatternManager;
import com.lordara.base.keypattern.action.DServerKeyPattern;
import com.lordara.base.keypattern.action.OfflineKeyPattern;
import com.lordara.base.keypattern.action.SendParamsKeyPattern;
import com.lordara.base.keypattern.action.ShowInfoKeyPattern;
import com.lordara.base.keypattern.action.VersionDialogKeyPattern;
import com.zalnotix.base.reporter.EventReporter;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerKeyPatterns(
                new VersionDialogKeyPattern(),
                new DServerKeyPattern(),
                new SendParamsKeyPattern(),
                new ShowInfoKeyPattern()
                , new OfflineKeyPattern()
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The other-app hook runs before EventReporter.onResume, so a subclass reacts before the
        // page is reported.
        onOtherAppChanged(EventReporter.INSTANCE.isOtherApp());
        EventReporter.INSTANCE.onResume(this, isPageTrackingEnabled());
    }

    /**
     * 每次 onResume 时调用，参数为 EventReporter.INSTANCE.isOtherApp() 的结果
     */
    protected void onOtherAppChanged(boolean isOtherApp) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.INSTANCE.onPause(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        KeyPatternManager.INSTANCE.onKeyClick(this, keyCode);
        // The manager sees the key first, but the return value is still the superclass's, so
        // patterns never consume the event.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 注册KeyPattern
     */
    public void registerKeyPatterns(KeyPattern... patterns) {
        KeyPatternManager.INSTANCE.register(patterns);
    }

    /**
     * 是否支持页面上报
     *
     * @return true: 支持，false：不支持
     */
    protected boolean isPageTrackingEnabled() {
        return true;
    }

    /**
     * Activity的上报参数
     */
    protected Map<String, Object> getReportParams() {
        // Null or an empty map leaves the part after '*' in the title empty.
        return null;
    }

    /**
     * 子类返回对应页面的名称
     */
    protected abstract String getPageName();

}
