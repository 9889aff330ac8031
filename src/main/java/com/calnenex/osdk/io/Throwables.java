/*
 * Renders a throwable's printStackTrace output, including any causes, into a String.
 */
package com.calnenex.osdk.io;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Throwables {

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
