package com.welrania.haohuimai.data.event;

/**
 * Connectivity state posted by NetworkChangeReceiver.
 */
public class NetworkChangeEvent {
    /**
     * Public and not final, so any holder of the event can change it.
     */
    public boolean networkOk;

    public NetworkChangeEvent(boolean networkOk) {
        this.networkOk = networkOk;
    }
}
