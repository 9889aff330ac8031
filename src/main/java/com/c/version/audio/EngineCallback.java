/*
 * Counts sync events from the codec and records their time. It does this under the engine lock,
 * which PumpTask also holds while it reads and resets the count.
 */
package com.c.version.audio;

import com.c.stream.SyncReader;

final class EngineCallback implements SyncReader.SyncListener{
	final AudioEngine engine;
	EngineCallback(AudioEngine engine){this.engine=engine;}
	@Override
	public void onSync(boolean sync){
		synchronized(this.engine.lock){
			if(sync){
				this.engine.lastActiveTime=System.currentTimeMillis();
				this.engine.activityCount=this.engine.activityCount+1;
			}
		}
	}
}
