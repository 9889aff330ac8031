// Stand-in for the usb-serial library's prober table: the driver classes to try.
package com.a.a.a.a;

import java.util.ArrayList;

public class d {
    final ArrayList<Class<? extends e>> drivers = new ArrayList<Class<? extends e>>();

    public d a(Class<? extends e> driver) {
        drivers.add(driver);
        return this;
    }
}
