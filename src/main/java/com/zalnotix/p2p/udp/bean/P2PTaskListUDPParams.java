package com.zalnotix.p2p.udp.bean;

import java.util.List;

/**
 * "ext" of the task list report (action 6): every task with its state.
 */
public class P2PTaskListUDPParams {
    List<Files> files;

    /**
     * The list is stored as passed, not copied, so later changes by the caller show up in the
     * report.
     */
    public P2PTaskListUDPParams(List<Files> files) {
        this.files = files;
    }

    public static class Files {
        String fileID;
        /**
         * 1 downloading, 2 finished and sharing
         */
        int state;

        public Files(String fileID, int state) {
            this.fileID = fileID;
            this.state = state;
        }
    }
}
