package com.zalnotix.p2p.http.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * Session state of a file on the tracker: the peers with their receive rate.
 */
public class HttpStateParams {
    public List<Peer> peers;

    public static class Peer {
        public Recv recv;
    }

    public static class Recv {
        public int rate;
    }

    /**
     * Gson omits null fields by default, so a state with no peers serializes as {}.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
