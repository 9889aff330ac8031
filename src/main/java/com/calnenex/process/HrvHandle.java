/*
 * Holds a native HRV object handle and frees it on release. Zeroing the handle makes any later
 * release call do nothing.
 */
package com.calnenex.process;

public final class HrvHandle
{
	private		long		handle;
    
    public final void release()
    {
        if(		0	!=	handle	)
        {
            SignalProcessor.getInstance().deleteHRVObject(	handle	);
            handle  =   0;
        }
    }
}
