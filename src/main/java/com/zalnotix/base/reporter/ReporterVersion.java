/*
 * Holds the reporter version value that sends UDP events through action-object tracking.
 */
package com.zalnotix.base.reporter;

public class ReporterVersion {
    public static final int UDP_DPLUS = 3;
}
