/*
 * Runs one database action, chosen by the public flag, on whatever thread executes it, and reports
 * results by posting messages with P2PDownloader message codes to the given Handler. The caller
 * must set flag, and shareTime for updates, before run; flag defaults to 0, which is ACTION_ADD.
 * Every action except ACTION_SHARE reads the task given to the three-argument constructor, so the
 * two-argument form suits sharing only. isDbFileIdList records fileIds this instance has added or
 * found in the table, and ACTION_UPDATE writes only rows whose id is in it.
 */
package com.zalnotix.p2p.db;

import android.os.Handler;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.FileUtils;
import com.lordara.base.util.Md5Utils;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;
import com.zalnotix.p2p.udp.UDPManager;
import com.zalnotix.p2p.util.P2PFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：数据库操作的任务
 */
public class P2PDatabaseTask implements Runnable {

    private P2PParamsDao paramsDao;
    private Handler mHandler;

    public int flag;
    public static final int ACTION_ADD = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_QUERY = 2;
    public static final int ACTION_UPDATE = 3;
    public static final int ACTION_SHARE = 4;
    public static final int ACTION_CHECK = 5;
    public static final int ACTION_CREATE_SEEK_FILE = 6;

    private P2PTask p2PTask;
    public int shareTime;
    /**
     * Per instance, so it starts empty for every new P2PDatabaseTask and does not carry over
     * between tasks.
     */
    private final List<String> isDbFileIdList = new ArrayList<>();


    public P2PDatabaseTask(P2PParamsDao paramsDao, Handler mHandler) {
        this.paramsDao = paramsDao;
        this.mHandler = mHandler;
    }

    public P2PDatabaseTask(P2PParamsDao paramsDao, Handler mHandler, P2PTask p2PTask) {
        this.paramsDao = paramsDao;
        this.mHandler = mHandler;
        this.p2PTask = p2PTask;
    }


    @Override
    public void run() {
        switch (flag){
            case ACTION_ADD:
                P2PParams paramsAdd = p2PTask.getParams();

                // When a row with this fileId already exists nothing is inserted, so repeated adds
                // make no duplicate rows, and the id is not put into isDbFileIdList either.
                if(!paramsDao.isFileIdExist(paramsAdd.fileId)){
                    long add = paramsDao.add(paramsAdd);

                    isDbFileIdList.add(paramsAdd.fileId);
                    LogManager.debug("P2PManager", "add to database id\uff1a" + add);
                }

                break;

            case ACTION_DELETE:
                boolean delete = paramsDao.delete(p2PTask.getParams().fileId);

                LogManager.debug("P2PManager", "delete from database\uff1a" + delete);
                if(isDbFileIdList.contains(p2PTask.getParams().fileId)){
                    isDbFileIdList.remove(p2PTask.getParams().fileId);
                }

                break;

            case ACTION_QUERY:
                String queryFileId = p2PTask.getParams().fileId;
                P2PParams queryParams = paramsDao.query(queryFileId);

                if(queryParams != null){
                    // A stored row was found: UDP is started for the task with argument 2, and the
                    // stored shareTime replaces the one in the task's params.
                    UDPManager.INSTANCE.startP2PUDP(p2PTask, 2);
                    p2PTask.getParams().shareTime = queryParams.shareTime;

                    // 分享到期前一直等待，到期后移除任务
                    boolean activity = true;
                    synchronized (this){
                        // Spins on this thread without sleeping until the clock reaches
                        // currentTime plus shareTime seconds. For example, currentTime 1000000 and
                        // shareTime 60 end the loop once the clock reads 1060000 ms, so the thread
                        // running this task stays busy for the whole share period.
                        while (activity){
                            if(System.currentTimeMillis() >= p2PTask.getCurrentTime() + p2PTask.getParams().shareTime * 1000){
                                activity = false;

                                // The task is posted back first, then its row is deleted and its
                                // id forgotten.
                                mHandler.obtainMessage(P2PDownloader.MSG_ACTION_QUERY_TASKS, p2PTask).sendToTarget();
                                paramsDao.delete(queryFileId);

                                if(isDbFileIdList.contains(p2PTask.getParams().fileId)){
                                    isDbFileIdList.remove(p2PTask.getParams().fileId);
                                }
                            }
                        }
                    }


                }else {
                    // No stored row: the delete and the list removal only clear leftover state,
                    // and nothing is posted to the handler.
                    paramsDao.delete(queryFileId);
                    if(isDbFileIdList.contains(queryFileId)){
                        isDbFileIdList.remove(queryFileId);
                    }
                }

                break;

            case ACTION_UPDATE:
                P2PParams updateParams = p2PTask.getParams();
                // shareTime must be set on this object before run; it overwrites the value in the
                // task's own params.
                updateParams.shareTime = shareTime;

                // Only files still on disk are updated. If the table already holds the id, it is
                // added to the list first, so a new instance can still update a row that another
                // instance added.
                if(FileUtils.pathExists(updateParams.path)){
                    if(!isDbFileIdList.contains(updateParams.fileId) && paramsDao.isFileIdExist(updateParams.fileId)){
                        isDbFileIdList.add(updateParams.fileId);
                    }

                    if(isDbFileIdList.contains(updateParams.fileId)){
                        boolean update = paramsDao.update(updateParams);
                        LogManager.debug("P2PManager", "update database: " + update + ":" + updateParams.shareTime);
                    }
                }

                break;

            case ACTION_SHARE:
                List<P2PParams> paramsLists = paramsDao.queryAll();
                mHandler.obtainMessage(P2PDownloader.MSG_ACTION_SHARE_TASKS, paramsLists).sendToTarget();

                break;

            case ACTION_CHECK:
                String checkPath = p2PTask.getParams().path;
                // Swaps the extension for .Seek, for example /data/a.mp4 gives /data/a.Seek, and
                // hashes that file. A path with no dot makes lastIndexOf return -1, and substring
                // then throws.
                String basePath = checkPath.substring(0, checkPath.lastIndexOf("."));

                String newFileMd5 = Md5Utils.hashFilePath(basePath + ".Seek");
                String oldFileMd5 = p2PTask.getParams().fileId;
                LogManager.debug("P2PManager", "seekMd5 fileId: " + newFileMd5 + " - " + oldFileMd5);

                // Compared ignoring case. On a match the task is posted to be shared; otherwise
                // its row and file are removed and, if it still has listeners, it is posted to be
                // created again.
                if(newFileMd5.equalsIgnoreCase(oldFileMd5)){
                    LogManager.debug("P2PManager", "file Md5 unChange, share file.");
                    mHandler.obtainMessage(P2PDownloader.MSG_ACTION_CHECK_TASKS, p2PTask).sendToTarget();

                }else {
                    LogManager.debug("P2PManager", "file Md5 has change, delete file.");
                    paramsDao.delete(oldFileMd5);

                    P2PFileUtils.INSTANCE.deleteFile(checkPath);

                    if(isDbFileIdList.contains(oldFileMd5)){
                        isDbFileIdList.remove(oldFileMd5);
                    }

                    if(!p2PTask.getListenerList().isEmpty()){
                        LogManager.debug("P2PManager", "file Md5 has change, delete file and start new task.");
                        mHandler.obtainMessage(P2PDownloader.MSG_ACTION_CREATE_TASKS, p2PTask).sendToTarget();
                    }
                }

                break;

            case ACTION_CREATE_SEEK_FILE:
                // The .Seek file itself is written by P2PFileUtils from this task.
                P2PFileUtils.INSTANCE.createSeekFile(p2PTask);

                break;

        }
    }

}
