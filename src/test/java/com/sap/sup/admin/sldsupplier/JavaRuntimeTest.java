/*
 * Feeds the running JVM's system properties and input arguments, plus crafted GC-log and split
 * arguments, into a JavaRuntime, then checks the values it derives from them.
 */
package com.sap.sup.admin.sldsupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.sup.admin.sldsupplier.data.java.JavaRuntime;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JavaRuntimeTest {

    @Test
    void describesThisJvmAndFindsGcLog() {
        JavaRuntime runtime = new JavaRuntime();
        // Raw types; the casts take each system property key and value to be a String.
        for (Iterator iter = System.getProperties().entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            runtime.setSystemProperty((String) entry.getKey(), (String) entry.getValue());
        }
        // Copied into a new list so the crafted arguments can be appended.
        List arguments = new ArrayList(ManagementFactory.getRuntimeMXBean().getInputArguments());
        final int count = arguments.size();
        // An empty -Xloggc: is followed by a quoted path split over two tokens. The expected log
        // file "/var/log/gc run.log" shows those tokens joined with a space and the quotes
        // dropped, and the later -Xverbosegclog is not the one reported.
        arguments.add("-Xloggc:");
        arguments.add("\"/var/log/gc");
        arguments.add("run.log\"");
        arguments.add("-Xverbosegclog:/other.log");
        arguments.add("-Dtitle=admin");
        arguments.add("console");
        // the last argument's tokens are joined into one as well
        assertEquals(count + 3, runtime.addVMArgument(arguments));

        assertEquals(System.getProperty("java.version"), runtime.getVersion());
        assertEquals(System.getProperty("java.home"), runtime.getJavaHome());
        assertEquals(System.getProperty("java.vm.name") + "," + System.getProperty("java.version"), runtime.getCaption());
        // With no -javaagent among the arguments, the agent name is the empty string.
        assertEquals("", runtime.getJavaAgentName());
        assertEquals("/var/log/gc run.log", runtime.getGcLogFile());
    }
}
