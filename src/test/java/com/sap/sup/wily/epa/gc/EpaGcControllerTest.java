/*
 * Runs the GC controller's main on a daemon thread against a temporary log named in a properties
 * file, then changes that log while main keeps running. The test polls the captured output until
 * the expected metric lines appear. It sets the static reporting_interval, which stays set for
 * later tests in the same JVM, and swaps System.err, restoring it in finally. At the end it counts
 * and interrupts the scanner threads.
 */
package com.sap.sup.wily.epa.gc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EpaGcControllerTest {

    /**
     * Polls up to 100 times, 100 ms apart, so it waits about 10 seconds. The final check also
     * counts text that arrived during the last sleep.
     */
    static boolean waitFor(ByteArrayOutputStream out, String text) throws InterruptedException {
        for (int i = 0; i < 100 && out.toString().indexOf(text) < 0; i++) {
            Thread.sleep(100);
        }
        return out.toString().indexOf(text) >= 0;
    }

    @Test
    void printsMetricsOfAppendedGcLines(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("console.log");
        // The first report is expected to show 0 for the last minute, so these two records,
        // written before main starts, are not counted there.
        Files.writeString(log, "[GC 1000K->400K(4000K), 0.0100000 secs]\n[Full GC 2000K->900K(4000K), 0.2000000 secs]\n");
        final Path props = dir.resolve("gc.properties");
        // Backslashes become slashes because Properties.load treats a backslash as an escape and
        // would corrupt a Windows path.
        Files.writeString(props, "file.vm1=" + log.toString().replace('\\', '/') + "\n");
        // A missing file placed between two copies of the same properties tests both the error
        // message and that a VM listed twice gets only one scanner.
        final String missing = dir.resolve("none.properties").toString();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream oldErr = System.err;
        EpaGcController.reporting_interval = 1;
        System.setErr(new PrintStream(err, true));
        Thread main = new Thread(new Runnable() {
            public void run() {
                EpaGcController.main(new String[] {props.toString(), missing, props.toString()}, new PrintStream(out, true));
            }
        });
        // As a daemon, a main that never returns cannot keep the JVM alive after the tests.
        main.setDaemon(true);
        try {
            main.start();
            assertTrue(waitFor(out, "SAP GC|vm1|Details:GC Count (Last Minute)\" value=\"0\""));
            FileWriter w = new FileWriter(log.toFile(), true);
            w.write("[GC 3000K->1500K(4000K), 0.0300000 secs]\n[GC 3500K->1600K(4000K), 0.0400000 secs]\n");
            w.close();
            // The two appended minor GCs make the last minute count 2.
            assertTrue(waitFor(out, "SAP GC|vm1|Details:GC Count (Last Minute)\" value=\"2\""), out.toString());
            String text = out.toString();
            // The last GC left 1600K in use, which is reported in bytes: 1600 * 1024 = 1638400.
            assertTrue(text.indexOf("SAP GC|vm1|Last GC:Total in Use After\" value=\"" + 1600 * 1024 + "\"") > 0);
            // 0.03 s + 0.04 s from the two appended records gives 70 ms. The earlier minor GC's 10
            // ms is not part of the last minute.
            assertTrue(text.indexOf("SAP GC|vm1|Details:Minor GC Time (ms) (Last Minute)\" value=\"70\"") > 0);
            // the window holds all four records, one of them a full GC
            assertTrue(text.indexOf("SAP GC|vm1:FullGC Fraction (%)\" value=\"25\"") > 0);
            assertTrue(err.toString().indexOf("Properties file none.properties does not exist.") >= 0);
            // a new, shorter log: its records go neither into the last minute nor into the window
            Path rotated = dir.resolve("rotated.log");
            Files.writeString(rotated, "[Full GC 2000K->900K(4000K), 0.2000000 secs]\n");
            Files.move(rotated, log, StandardCopyOption.REPLACE_EXISTING);
            assertTrue(waitFor(out, "SAP GC|vm1:FullGC Fraction (%)\" value=\"0\""), out.toString());
            // The whole output is searched, so no report at any time may show a full GC count of 1
            // for the last minute.
            assertTrue(out.toString().indexOf("FullGC Count (Last Minute)\" value=\"1\"") < 0);
            // the VM named in two files is scanned once
            assertEquals(1, stopScanners());
        } finally {
            // System.err is restored first so that a failing assertion cannot leave it redirected
            // for other tests.
            System.setErr(oldErr);
            // The scanner threads are stopped even when the test fails, so they do not outlive it.
            stopScanners();
        }
    }

    /** Interrupts the scanner threads of vm1 and returns how many there were. */
    static int stopScanners() {
        int n = 0;
        for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
            Thread t = (Thread) it.next();
            // The threads are found only by their name; interrupt asks each one to stop and does
            // not wait for it.
            if (t.getName().equals("SAP_GC|vm1")) {
                t.interrupt();
                n++;
            }
        }
        return n;
    }
}
