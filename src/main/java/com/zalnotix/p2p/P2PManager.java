/*
 * Exposes the SDK's public entry points as a single enum instance. Each method is synchronized on
 * INSTANCE and only forwards to P2PServiceHolder.INSTANCE, so calls made through this class reach
 * the holder one at a time. Configuration setters, init and executeShare return this, so calls can
 * be chained, for example P2PManager.INSTANCE.setDebug(true).init(context). Queries and
 * executeTask, cancel and checkParams instead return the holder's own answer. Downloads start
 * through executeTask with a listener and sharing through executeShare, while recycle and
 * unbindService hand teardown to the holder.
 */
package com.zalnotix.p2p;

import android.content.Context;

import com.zalnotix.p2p.holder.P2PServiceHolder;

import java.util.List;

/**
 * desc：对外的接口管理类
 */
public enum P2PManager {

    INSTANCE;

    /**
     * 初始化，向P2P服务端进行绑定
     * @return p2p单例
     */
    public synchronized P2PManager init(Context mContext){
        // Only forwards the context; whatever state init sets up lives in the holder, which is why
        // isInit and isBind ask the holder rather than this enum.
        P2PServiceHolder.INSTANCE.init(mContext);
        return this;
    }

    /**
     * 设置日志开关
     * @return p2p单例
     */
    public synchronized P2PManager setDebug(boolean isDebug){
        P2PServiceHolder.INSTANCE.setDebug(isDebug);
        return this;
    }

    /**
     * 返回P2P sdk是否初始化
     * @return 是否已初始化
     */
    public synchronized boolean isInit(){
        return P2PServiceHolder.INSTANCE.isInit();
    }

    /**
     * 解绑定服务，恢复单例状态，可以再次被使用
     */
    public synchronized void recycle(){
        P2PServiceHolder.INSTANCE.recycle();
    }

    /**
     * 本地删除数据
     */
    public synchronized boolean cancel(P2PTask task){
        return P2PServiceHolder.INSTANCE.cancel(task);
    }

    /**
     * 本地删除数据
     */
    public synchronized void cancelAll(){
        P2PServiceHolder.INSTANCE.cancelAll();
    }

    /**
     * 添加下载任务
     * @param p2PTask 传入相关参数的P2PTask
     */
    public synchronized boolean executeTask(P2PTask p2PTask, IP2PListener callBack){
        // Unlike the setters, this returns the holder's boolean unchanged instead of the
        // singleton, so the caller sees the outcome of the call and cannot chain from it.
        return  P2PServiceHolder.INSTANCE.execute(p2PTask, callBack);
    }

    /**
     * 启动P2P分享
     * @param p2PTask 传入相关参数的P2PTask
     * @return p2p单例
     */
    public synchronized P2PManager executeShare(P2PTask p2PTask){
        P2PServiceHolder.INSTANCE.share(p2PTask);
        return this;
    }

    /**
     * 设置回调监听
     * @param listener 继承IHasTasksListener的接口，创建实体类
     * @return p2p单例
     */
    public synchronized P2PManager setHasTasksListener(IHasTasksListener listener){
        P2PServiceHolder.INSTANCE.setHasTasksListener(listener);
        return this;
    }

    /**
     * 获取正在下载或者完成的任务的所有id
     */
    public synchronized List<String> getTasksFileId() {
        return P2PServiceHolder.INSTANCE.getTasksFileId();
    }

    /**
     * 对P2P Service解绑
     */
    public synchronized void unbindService(){
        P2PServiceHolder.INSTANCE.unbindService();
    }

    /**
     * 获取P2P版本号
     */
    public synchronized int getVersion() {
        return P2PServiceHolder.INSTANCE.getVersion();
    }

    /**
     * 返回是否绑定成功
     */
    public synchronized boolean isBind() {
        return P2PServiceHolder.INSTANCE.isBind();
    }


    /**
     * Passes the params to the holder and returns its verdict as is; no check of its own is made
     * here.
     */
    public synchronized boolean checkParams(P2PParams params){
        return P2PServiceHolder.INSTANCE.checkParams(params);
    }


    /**
     * 设置可否绑定云分发数据服务
     * @param isBindService 是否绑定云分发p2p服务
     * @return p2p单例
     */
    public synchronized P2PManager setIsBindService(boolean isBindService) {
        P2PServiceHolder.INSTANCE.setIsBindService(isBindService);
        return this;
    }

    /**
     * 设置下载失败后是否删除文件
     * @param isDeleteFailFile true：p2p下载失败后删除已经下载过的文件；false：不删除
     * @return 单例
     */
    public synchronized P2PManager setIsDeleteFailFile(boolean isDeleteFailFile) {
        P2PServiceHolder.INSTANCE.setIsDeleteFailFile(isDeleteFailFile);
        return this;
    }

    /**
     * 设置UDP拼接在尾部的host
     * @param host host地址
     * @return p2p单例
     */
    public synchronized P2PManager setUDPPostfixHost(String host) {
        P2PServiceHolder.INSTANCE.setUDPPostfixHost(host);
        return this;
    }

    /**
     * 设置是否使用UDP tracker
     * @return p2p单例
     */
    public synchronized P2PManager setUDPTracker(boolean isUDP2P) {
        // Forwards the flag to the holder; how the tracker is chosen from it is decided there.
        P2PServiceHolder.INSTANCE.setUDPTracker(isUDP2P);
        return this;
    }

}
