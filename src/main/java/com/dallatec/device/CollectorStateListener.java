/*
 * FrameMarker implementation that only holds its EcgCollector owner and adds no behavior.
 */
package com.dallatec.device;

import com.dallatec.protocol.FrameMarker;

final class CollectorStateListener implements FrameMarker {
    final EcgCollector owner;

    CollectorStateListener(EcgCollector owner) {
        this.owner = owner;
    }
}
