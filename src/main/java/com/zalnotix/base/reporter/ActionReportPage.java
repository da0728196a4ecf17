/*
 * Holds the reporting state for one page: an event id, a shared common map, and the current and
 * previous page names. getActionName builds the exposure name, and getExtra rebuilds a single
 * reused map holding the previous page plus any fields parsed from a JSON string.
 */
package com.zalnotix.base.reporter;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ActionReportPage {

    // 该页面的 eventId 编号
    private short mEventId;

    /* 上报的页面 */
    private String mReportPage;
    /* 上一页面：上一的上报页面 */
    private String mLastPage;
    /* 数数上报公有数据 */
    private volatile Map<String, Object> mCommon;
    /* 私有数据 */
    private Map<String, Object> mExtra;

    public ActionReportPage(short eventId, Map<String, Object> commonData) {
        mEventId = eventId;
        // A null map is replaced by an empty one, so getCommon never returns null.
        mCommon = commonData == null ? new HashMap<String, Object>() : commonData;
        mExtra = new HashMap<>(2);
    }

    public void setReportPage(String reportPage) {
        mReportPage = reportPage;
    }

    public void setLastPage(String lastPage) {
        mLastPage = lastPage;
    }

    public String getLastPage() {
        return mLastPage;
    }

    public Map<String, Object> getCommon() {
        return mCommon;
    }

    public short getEventId() {
        return mEventId;
    }

    public String getActionName() {
        return "曝光-" + mReportPage;
    }

    /**
     * 获取详细的页面信息
     * 包含上级页面和由 JSON 解析出的私有数据
     */
    public Map<String, Object> getExtra(String extraData) {
        // The same map instance is cleared and returned on every call, so a result from an earlier
        // call changes when this runs again.
        mExtra.clear();
        mExtra.put("上级页面", mLastPage);
        if (!TextUtils.isEmpty(extraData)) {
            Map<String, Object> extData = null;
            try {
                extData = EventReporter.GSON.fromJson(extraData, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
                EventReporter.INSTANCE.reporterError("ReporterPage Exception : " + e.getCause()
                        + "\n extra data : " + extraData
                        + "\n 上级页面 ：" + mLastPage);

            }
            // A parse failure leaves extData null, so only the previous page is returned; parsed
            // keys, including a 上级页面 key, overwrite the entry put above.
            if (extData != null && !extData.isEmpty()) {
                mExtra.putAll(extData);
            }
        }
        return mExtra;
    }
}
