// Stand-in for the pages' JavaScript at the console: bridge calls from standard input, the app's answers to standard output.
package com.pj.zd.page;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** Run through JUnit so that Robolectric builds the app's sandbox; see the README for the command. */
@RunWith(RobolectricTestRunner.class)
public class PageConsole {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(PageConsole.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        PageHost host = new PageHost();
        System.out.print(host.take());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            try {
                System.out.print(host.call(line));
            } catch (Exception e) {
                System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
            }
            System.out.flush();
        }
    }
}
