/*
 * Carries the aid, common and ext fields; it counts as set only with a non-null common and an aid
 * above zero.
 */
package com.zalnotix.base.reporter;

public class EventObject {
    Object common;
    int aid;
    Object ext;

    protected EventObject() {
    }

    protected EventObject(Object common, int aid, Object ext) {
        this.common = common;
        this.aid = aid;
        this.ext = ext;
    }

    protected boolean isValueSet() {
        return common != null && aid > 0;
    }
}
