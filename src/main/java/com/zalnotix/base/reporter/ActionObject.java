/*
 * Builds the payload of a named action event: getAction merges the reporter's shared common data,
 * then the caller's common map, then the extra map into one property map, and wraps it with the
 * action name and an install id. The built Action is kept, so isValueSet returns false from then
 * on.
 */
package com.zalnotix.base.reporter;

import android.text.TextUtils;

import com.lordara.base.app.InstallId;

import java.util.HashMap;
import java.util.Map;

/**
 * 数数统计日志封装对象
 */

class ActionObject {

    public static class Action {
        Map<String, Object> properties;
        String action;
        String uuid;

        public Action() {

        }

        public Action(String action, Map<String, Object> properties) {
            this.properties = properties;
            this.action = action;
            // Without a reporter context, uuid stays null, but the action is still built.
            if (EventReporter.INSTANCE.getContext() != null) {
                this.uuid = InstallId.getInstallId(EventReporter.INSTANCE.getContext());
            }
        }

        @Override
        public String toString() {
            return "Action{" +
                    "properties=" + properties +
                    ", action='" + action + '\'' +
                    ", uuid='" + uuid + '\'' +
                    '}';
        }
    }

    Map<String, Object> common;
    Map<String, Object> extra;

    String actionName;
    private Action mAction;

    Action getAction(Map<String, Object> common, Map<String, Object> extra) {
        this.common = common;
        this.extra = extra;

        // Later puts overwrite earlier ones, so a key in extra wins over the same key in common,
        // which wins over the reporter's shared data.
        Map<String, Object> properties = new HashMap<>(5);
        properties.putAll(EventReporter.INSTANCE.getCommonData());
        if (common != null) {
            properties.putAll(common);
        }
        if (extra != null) {
            properties.putAll(extra);
        }
        mAction = new Action(actionName, properties);
        return mAction;
    }

    boolean isValueSet() {
        // 当mAction 为 null 并且 actionName 不为空时返回 true
        return mAction == null && !TextUtils.isEmpty(actionName);
    }

    @Override
    public String toString() {
        return "ActionObject{" +
                "actionName='" + actionName + '\'' +
                ", common=" + common +
                ", extra=" + extra +
                ", mAction=" + mAction +
                '}';
    }
}
