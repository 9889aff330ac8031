/*
 * Receives beacon config updates and passes each list, unchanged, to a.access$6700 along with the
 * stored owner.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

final class b implements Beacon.OnUpdateListener {

    final a owner;

    b(a owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(List<Beacon.Config> configs) {
        a.access$6700(owner, configs);
    }
}
