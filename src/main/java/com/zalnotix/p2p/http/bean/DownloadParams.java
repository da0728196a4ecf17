package com.zalnotix.p2p.http.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Peer list of a file from the P2P source service: the peers to add and the interval in seconds
 * until the next query.
 */
public class DownloadParams {
    public int interval;
    public List<PeerList> list;

    public static class PeerList {
        public long id;
        public String ip;
        public int port;
        public String agent;
        public int nat;

        @Override
        public String toString() {
            return "PeerList{" +
                    "id=" + id +
                    ", ip='" + ip + '\'' +
                    ", port=" + port +
                    ", agent='" + agent + '\'' +
                    ", nat=" + nat +
                    '}';
        }
    }

    /**
     * A new Gson is built per call. Gson leaves null fields out by default, so a null list is
     * absent from the JSON rather than written as null.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
