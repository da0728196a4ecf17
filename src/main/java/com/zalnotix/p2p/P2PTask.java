/*
 * Wraps one P2PParams with the task's progress, timing marks and the listeners to notify about it.
 * The on* methods send each event to every registered listener in turn and print any
 * RemoteException, so one failed remote callback does not stop the rest. Because the listener list
 * is copy-on-write, it can be walked while listeners are added or cleared from another thread.
 * Parceling carries the params, progress, listener binders and four timestamps; httpStateTime is
 * not written.
 */
package com.zalnotix.p2p;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class P2PTask implements Parcelable{
    /**
     * 保存的参数
     */
    private P2PParams mParams;

    /**
     * 进度
     */
    private int mProgress;

    /**
     * Copy-on-write, so the for-each loops in the on* methods walk a snapshot and do not throw
     * ConcurrentModificationException when addListener or removeAllListeners runs at the same
     * time.
     */
    private List<IP2PListener> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * 程序启动时间
     */
    private long startTime;

    /**
     * 程序保存数据的当前时间
     */
    private long currentTime;

    /**
     * 程序每次更新数据的上一次时间
     */
    private long oldTime;

    /**
     * P2P下载数据开始的时间
     */
    private long downloadTime;

    /**
     * HTTP刚开始请求数据的时间
     */
    private long httpStateTime;



    /**
     * Keeps the given params object itself, so changes made through getParams, such as
     * P2PDatabaseTask overwriting shareTime, are seen by everyone holding this task.
     */
    public P2PTask(P2PParams params){
        this.mParams = params;
    }

    /**
     * 程序启动时间
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 程序保存数据的当前时间
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * 程序每次更新数据的上一次时间
     */
    public long getOldTime() {
        return oldTime;
    }

    public void setOldTime(long oldTime) {
        this.oldTime = oldTime;
    }

    /**
     * P2P下载数据开始的时间
     */
    public long getDownloadTime() {
        return downloadTime;
    }


    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * HTTP刚开始请求数据的时间
     */
    public long getHttpStateTime() {
        return httpStateTime;
    }

    public void setHttpStateTime(long httpStateTime) {
        this.httpStateTime = httpStateTime;
    }


    /**
     * 获取保存的参数
     */
    public P2PParams getParams(){
        return mParams;
    }

    /**
     * 添加回调的监听
     */
    public P2PTask addListener(IP2PListener listener){
        // A null listener is ignored, and one already present by equals is not added twice, so
        // each listener gets one call per event.
        if(listener != null){
            if(!mListenerList.contains(listener)){
                mListenerList.add(listener);
            }
        }
        return this;
    }

    /**
     * Returns the live list, not a copy; P2PDatabaseTask tests it for emptiness to decide whether
     * a changed file is downloaded again.
     */
    public List<IP2PListener> getListenerList() {
        return mListenerList;
    }

    public void removeAllListeners(){
        mListenerList.clear();
    }

    /**
     * 获取保存的进度
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 保存进度
     */
    public void setProgress(int progress) {
        // Only stores the value; listeners are told through onProgress.
        this.mProgress = progress;
    }


    public void onStartTask(){
        for (IP2PListener listener : mListenerList) {
            // A RemoteException, such as one thrown for a listener whose process has died, is
            // printed and the loop moves on to the next listener.
            try {
                listener.onStartTask();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onProgress(int progress){
        for (IP2PListener listener : mListenerList) {
            try {
                listener.onProgress(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onCancel(){
        for (IP2PListener listener : mListenerList) {
            try {
                listener.onCancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onSuccess(String address){
        for (IP2PListener listener : mListenerList) {
            try {
                listener.onSuccess(address);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onFail(String resultString){

        for (IP2PListener listener : mListenerList) {
            try {
                listener.onFail(resultString);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mParams, flags);
        dest.writeInt(this.mProgress);
        // Each listener goes as its binder, so a proxy held in the service process can be written
        // too; the bytes are those of writeList over binder listeners.
        List<IBinder> binders = new ArrayList<>();
        for (IP2PListener listener : this.mListenerList) {
            binders.add(listener.asBinder());
        }
        dest.writeList(binders);
        dest.writeLong(this.startTime);
        dest.writeLong(this.currentTime);
        dest.writeLong(this.oldTime);
        dest.writeLong(this.downloadTime);
    }

    protected P2PTask(Parcel in) {
        // Reads in write order; readParcelable rebuilds the params through P2PParams.CREATOR.
        this.mParams = in.readParcelable(P2PParams.class.getClassLoader());
        this.mProgress = in.readInt();
        // The binders read back are turned into listeners (a proxy in another process) and kept in
        // the copy-on-write list the field starts with.
        for (Object binder : in.readArrayList(IBinder.class.getClassLoader())) {
            this.mListenerList.add(IP2PListener.Stub.asInterface((IBinder) binder));
        }
        this.startTime = in.readLong();
        this.currentTime = in.readLong();
        this.oldTime = in.readLong();
        this.downloadTime = in.readLong();
    }

    public static final Creator<P2PTask> CREATOR = new Creator<P2PTask>() {
        @Override
        public P2PTask createFromParcel(Parcel source) {
            return new P2PTask(source);
        }

        @Override
        public P2PTask[] newArray(int size) {
            return new P2PTask[size];
        }
    };
}
