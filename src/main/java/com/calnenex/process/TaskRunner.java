/*
 * Holds a worker thread and a running flag. stop does nothing unless the flag is set; otherwise it
 * interrupts the thread, drops the reference and clears the flag, so repeated stops are harmless.
 */
package com.calnenex.process;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunner
{
	private Thread         thread;
	private AtomicBoolean  running = new AtomicBoolean();

    public final void stop()
    {
    	if(false == running.get())
    	{
    		return;
    	}

        // 终止该线程的执行。
    	if(null != thread)
    	{
    		// interrupt only requests the thread to end; the thread stops when its code checks for
    		// or receives the interruption.
    		thread.interrupt();
    	}
    	
        // 释放线程引用。
    	thread = null;
    	
        // 设置对象为未运行状态。
        running.set( false );
    }
}
