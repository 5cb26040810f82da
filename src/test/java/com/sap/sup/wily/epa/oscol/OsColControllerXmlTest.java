/*
 * Runs the OS collector controller's main with a captured PrintStream and checks the XML metric
 * lines it prints. In one mode it polls a saposcol program for a comma-separated list of
 * categories on a background thread. In the other it reads a file once with -f, through run, which
 * returns the output split into lines.
 */
package com.sap.sup.wily.epa.oscol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class OsColControllerXmlTest {

    /**
     * The path is relative to the working directory.
     */
    static final String DIR = "src/test/resources/oscol/";

    /**
     * The call runs on another thread under a preemptive 20 second timeout, so main must return in
     * file mode.
     */
    static List run(final String[] args) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTimeoutPreemptively(Duration.ofSeconds(20), new Executable() {
            public void execute() {
                OsColControllerXml.main(args, new PrintStream(out, true));
            }
        });
        return Arrays.asList(out.toString().split("\n"));
    }

    @Test
    void pollsSaposcolForTheGivenCategories() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This static setting is shared and stays set for later tests in the same JVM.
        OsColControllerXml.reporting_interval = 1;
        Thread t = new Thread(new Runnable() {
            public void run() {
                OsColControllerXml.main(new String[] {"stubs/bin/saposcol", "CPU,Memory"}, new PrintStream(out, true));
            }
        });
        t.setDaemon(true);
        t.start();
        // Waits up to 15 seconds for the last expected Memory metric before reading the output.
        for (int i = 0; i < 150 && out.toString().indexOf("Memory:Swap Free") < 0; i++) {
            Thread.sleep(100);
        }
        t.interrupt();
        String[] lines = out.toString().split("\n");
        assertTrue(lines.length >= 9, out.toString());
        for (int i = 0; i < 9; i++) {
            // Inside the regex the pipe is escaped to match a literal one, since a bare pipe means
            // alternation. Each of the first nine lines must be a LongCounter under CPU or Memory
            // with an integer value.
            assertTrue(lines[i].matches("<metric type=\"LongCounter\" name=\"SAP OsCol\\|(CPU|Memory):[^\"]+\" value=\"\\d+\" />"), lines[i]);
        }
        assertTrue(out.toString().indexOf("SAP OsCol|CPU:Total (%)") > 0);
    }

    @Test
    void printsMetricsOfFileOnce() {
        // With no category after the file, metrics of every section in it are expected, in file
        // order.
        List lines = run(new String[] {"-f", DIR + "saposcol.xml"});
        assertEquals(Arrays.asList(new String[] {
            "<metric type=\"LongCounter\" name=\"SAP OsCol|CPU:User (%)\" value=\"12\" />",
            "<metric type=\"LongCounter\" name=\"SAP OsCol|CPU:System (%)\" value=\"5\" />",
            "<metric type=\"LongCounter\" name=\"SAP OsCol|CPU:Total (%)\" value=\"17\" />",
            "<metric type=\"LongCounter\" name=\"SAP OsCol|Filesystems|C_\\data:Free (MB)\" value=\"2048\" />",
            "<metric type=\"LongCounter\" name=\"SAP OsCol|MonitoredProcesses|dw*|c11adm:Count\" value=\"7\" />"}), lines);
    }

    @Test
    void reportsFileThatIsNoXml() {
        // Output is expected to be empty, and splitting an empty string on a newline yields one
        // empty element.
        assertEquals(Arrays.asList(new String[] {""}), run(new String[] {"-f", DIR + "not-xml.txt", "CPU"}));
    }
}
