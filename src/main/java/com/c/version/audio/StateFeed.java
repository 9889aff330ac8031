/*
 * Lets AudioOutput pull each 100-slot frame from the engine's codec.
 */
package com.c.version.audio;

final class StateFeed implements StateProvider{
	final AudioEngine engine;
	StateFeed(AudioEngine engine){ this.engine = engine; }
	@Override
	public boolean fillStates(boolean[] states) { return engine.pipe.readFrame(states); }
}
