/*
 * Checks that an AnswerChecker runs from construction until a message arrives, and then reports
 * itself stopped.
 */
package com.jaldero.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnswerCheckerTest {

    @Test
    public void runsUntilTheAnswerComes() {
        AnswerChecker checker = new AnswerChecker(() -> { }, 10000);
        assertTrue(checker.isRunning());
        checker.onMessage(1);
        assertFalse(checker.isRunning());
        assertTrue(checker.isStopped());
    }
}
