/*
 * Implements the HRV listener interface while holding a reference back to the EcgMonitor that
 * creates it.
 */
package com.calnenex.process;

/**
 * HRV处理回调的适配器。
 */
final class RrListenerAdapter implements HrvProcessor.Listener
{
    final   EcgMonitor   owner;
    
    RrListenerAdapter( EcgMonitor   owner )
    {
        this.owner  =   owner;
    }
}
