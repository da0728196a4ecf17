package com.welrania.haohuimai.data.event;

/**
 * Asks the home page's slot videos to start again.
 */
public class VideoResumeEvent {
}
