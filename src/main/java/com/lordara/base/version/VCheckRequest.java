/*
 * Runs the app-version check as an HTTP GET and reports its outcome to a CheckResultListener. The
 * constructor parses the endpoint settings from HostConfig's JSON into a Builder, and the
 * overridden GetRequest getters read from that Builder. The constructor also stores the AppInfo as
 * the request parameters and builds the HttpObserver. startCheck() first signals onChecking and
 * then executes the request. A result with a body is reported, saved in VersionPrefs, broadcast
 * and passed to onVersionFound. An error broadcasts "NO UPDATE", is recorded in VDRespManager and
 * ends in onNoVersion.
 */
package com.lordara.base.version;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.request.GetRequest;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.dialog.VersionDebugDialog;
import com.lordara.base.version.helper.HostConfig;
import com.lordara.base.version.helper.VersionPrefs;
import com.lordara.base.version.listener.CheckResultListener;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.ReceiveUpdate;
import com.lordara.base.version.vdserver.VDRespManager;
import com.lordara.base.version.vdserver.VDResult;
import com.zalnotix.p2p.P2PParams;

/**
 * 版本检查请求
 *
 */

public final class VCheckRequest extends GetRequest {
    private Context context;
    private CheckResultListener checkListener;
    /**
     * Parsed once in the constructor and never replaced, so every request made by this instance
     * uses the same endpoint.
     */
    private Builder builder;
    private HttpObserver callback;

    VCheckRequest(Context context,
                  AppInfo info,
                  CheckResultListener checkListener) {
        this.context = context;
        this.checkListener = checkListener;
        // Gson fills the Builder's private fields by reflection from JSON keys named port, api,
        // secondDomainName, domainName, https and fixed. A missing key leaves that field at 0,
        // null or false.
        builder = new Gson().fromJson(HostConfig.getHost(context), Builder.class);
        LogManager.debug("VCheckRequest","builder = " + builder.toString());
        callback = new HttpObserver() {

            @Override
            public void onSuccess(String requestTag, Object o) {
                // A successful call with no body sends no report, broadcast or listener callback,
                // so the listener gets only onChecking.
                if (o != null) {
                    // The cast holds because startCheck passes AppVInfo.class to execute.
                    AppVInfo appVInfo = (AppVInfo) o;
                    LogManager.debug("VCheckRequest", appVInfo.toJson());
                    // Supplies empty P2P parameters so the JSON report and the listener never
                    // receive a null p2p.
                    if (appVInfo.p2p == null) {
                        appVInfo.p2p = new P2PParams();
                    }

                    // The installed version (cv) and the server version (nv) go to the reporter
                    // together, so the report shows both sides of the comparison.
                    int cv = AppInfoUtils.getVersionCode(context);
                    int nv = appVInfo.versionCode;
                    ReceiveUpdate event = new ReceiveUpdate(new Gson().toJson(appVInfo));
                    VersionReporter.INSTANCE.report(context, event, cv, nv);

                    // Stores and broadcasts the server's versionCode even when it is not newer
                    // than the installed one; deciding what to do is left to the listener. For
                    // example, versionCode 42 is broadcast as the string "42".
                    VersionPrefs.setLatestVersion(context, appVInfo.versionCode);
                    broadcastVersion("" + appVInfo.versionCode);

                    // A RemoteException from a dead remote listener is only printed, so the
                    // failure does not escape into the HTTP callback.
                    try {
                        checkListener.onVersionFound(appVInfo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String requestTag,int errorCode, HttpError error) {
                LogManager.debug("VCheckRequest", "code = " + errorCode + ", error = " + error);
                // Uses the same "version" extra as the success path, so receivers must accept a
                // non-numeric value.
                broadcastVersion("NO UPDATE");

                VDRespManager.INSTANCE.add(new VDResult.VDInfo("没有新版本，状态码 = "
                        + errorCode + ", 错误描述 = " + error));
                try {
                    checkListener.onNoVersion();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        };
        // The AppInfo becomes the request's parameter object. It must be set before startCheck
        // calls execute.
        setParamObject(info);
    }

    /**
     * Signals onChecking before the request starts, so the listener always sees the checking state
     * before any result.
     */
    public void startCheck() {
        try {
            checkListener.onChecking();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        execute(callback, AppVInfo.class);
    }

    /**
     * setPackage limits delivery to this app's own receivers that are registered for
     * VersionDebugDialog.versionAction.
     */
    private void broadcastVersion(String version) {
        Intent intent = new Intent(VersionDebugDialog.versionAction);
        intent.putExtra("version", version);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public int reqType() {
        return 1;
    }

    /**
     * Each endpoint getter returns the value the constructor parsed into builder.
     */
    @Override
    protected int getPort() {
        return builder.port;
    }

    @Override
    protected String getApi() {
        return builder.api;
    }

    @Override
    protected String getSecondDomainName() {
        return builder.secondDomainName;
    }

    @Override
    protected String getDomainName() {
        return builder.domainName;
    }

    @Override
    public boolean isHttps() {
        return builder.https;
    }

    @Override
    protected boolean isFixed() {
        return builder.fixed;
    }

    /**
     * Endpoint settings filled by Gson. port, https and fixed have no setters and can only be set
     * from the JSON.
     */
    public static class Builder {
        private int port;
        private String api;
        private String secondDomainName;
        private String domainName;
        private boolean https;
        private boolean fixed;

        public Builder setApi(String mApi) {
            this.api = mApi;
            return this;
        }

        public Builder setSecondDomainName(String mSecondDomainName) {
            this.secondDomainName = mSecondDomainName;
            return this;
        }

        public Builder setDomainName(String mDomainName) {
            this.domainName = mDomainName;
            return this;
        }

        /**
         * Used in the constructor's debug log. The printed keys carry an "m" prefix that the field
         * names do not have.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Builder{");
            builder.append("mPort=").append(port);
            builder.append(", mApi='").append(api).append('\'');
            builder.append(", mSecondDomainName='").append(secondDomainName).append('\'');
            builder.append(", mDomainName='").append(domainName).append('\'');
            builder.append(", mIsHttps=").append(https);
            builder.append(", mIsFixed=").append(fixed);
            builder.append('}');
            return builder.toString();
        }
    }
}
