package com.calnenex.process;

import org.junit.Test;

public class TaskRunnerTest {

    /** A runner that never ran stops quietly. */
    @Test
    public void stopsARunnerThatNeverRan() {
        // Passes as long as stop() throws nothing.
        new TaskRunner().stop();
    }
}
