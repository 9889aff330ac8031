package com.jaldero.monitor;

/**
 * AnswerChecker implements this; any message ends its polling as stopped.
 */
public interface MessageListener {
    void onMessage(int message);
}
