/*
 * Scans the console log and javacore fixtures under src/test/resources/dumpscan into the VM model,
 * then checks the thread dumps, GC records and events that come out. Further tests group one
 * dump's threads by state and stack, write it as three CSV files, compare stacks, and test name
 * parsing and stack reversal on ThreadInfo. Each test builds a ClusterModel before it uses a
 * Scanner or a ThreadInfo. scanConsoleLog gives each caller a fresh model, so no parsed state is
 * shared between tests.
 */
package com.sap.sup.dumpscan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sup.dumpscan.controller.JavaCoreScanner;
import com.sap.sup.dumpscan.controller.Scanner;
import com.sap.sup.dumpscan.model.ClusterModel;
import com.sap.sup.dumpscan.model.FullThreadDump;
import com.sap.sup.dumpscan.model.GCDetailRecord;
import com.sap.sup.dumpscan.model.GCTrace;
import com.sap.sup.dumpscan.model.ThreadGroupInfo;
import com.sap.sup.dumpscan.model.ThreadInfo;
import com.sap.sup.dumpscan.model.ThreadList;
import com.sap.sup.dumpscan.model.VMModel;
import com.sap.sup.dumpscan.view.csv.CsvThreadDump;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class DumpScanTest {

    /**
     * The path is relative to the working directory, so the tests must run from the project root.
     */
    static final String DIR = "src/test/resources/dumpscan/";

    static VMModel scanConsoleLog() throws Exception {
        // the model loads the scan settings that the Scanner reads, so it comes first
        ClusterModel cluster = new ClusterModel("test");
        // The directory name given here is what getDir reports afterwards.
        return new Scanner(cluster).scan("server0", DIR + "console.log", false);
    }

    @Test
    void scansConsoleLog() throws Exception {
        VMModel vm = scanConsoleLog();
        assertEquals("server0", vm.getDir());
        assertEquals("C11", vm.getSystemName());
        assertEquals(1, vm.getNumDumps());
        // Dump 1 holds six threads in all, and the later tests rely on that number.
        assertEquals(6, vm.getDump(1).getAllThreads().size());
        // a restart and one record per GC format
        GCTrace gct = vm.getGCTrace();
        // Eleven records come from the log, four of them full GCs.
        assertEquals(11, gct.gcCount());
        assertEquals(4, gct.getStat(GCTrace.GC_FULL).count);
        List recs = new ArrayList();
        for (Iterator it = gct.iterator(); it.hasNext();) {
            recs.add(it.next());
        }
        // Records are read by their position in iterator order, so adding or moving a record in
        // console.log shifts every index used below.
        GCTrace.GCrecord timedFull = (GCTrace.GCrecord) recs.get(5);
        assertEquals(2060250, timedFull.timestamp);
        assertEquals(120000, timedFull.after);
        GCDetailRecord minor = (GCDetailRecord) recs.get(3);
        assertEquals(8000, minor.eden_before);
        assertEquals(1000 * 1024, minor.promotion());
        GCDetailRecord full = (GCDetailRecord) recs.get(6);
        assertEquals(2000, full.tenured_after);
        assertEquals(16384, full.perm_total);
        assertEquals(2600, ((GCTrace.GCrecord) recs.get(7)).after);
        assertEquals(0.07, ((GCTrace.GCrecord) recs.get(8)).duration, 1e-9);
        assertEquals(12288, ((GCTrace.GCrecord) recs.get(9)).before);
        assertEquals(4142, ((GCTrace.GCrecord) recs.get(10)).before);
        // the deadlock and the OutOfMemoryError share the dump's time and are both kept
        int types = 0;
        // The event codes of the four events are ORed together, and the result has to come to 15,
        // binary 1111.
        for (Iterator it = vm.getEvents().iterator(); it.hasNext();) {
            types |= ((VMModel.Event) it.next()).event;
        }
        assertEquals(4, vm.getEvents().size());
        assertEquals(15, types);
        assertTrue(vm.getDump(1).getDeadlockInfo().indexOf("which is held by") > 0);
    }

    @Test
    void groupsThreadDumpAndNamesStates() throws Exception {
        FullThreadDump dump = scanConsoleLog().getDump(1);
        // Each element is a map entry whose value is a ThreadGroupInfo, and the log yields just
        // one group.
        Object[] groups = dump.getGroupsOrderByCard(true);
        assertEquals(1, groups.length);
        ThreadGroupInfo app = (ThreadGroupInfo) ((Map.Entry) groups[0]).getValue();
        assertEquals(4, app.size());
        // The state counts, 2 plus 2, cover all four threads of the group.
        assertEquals(Integer.valueOf(2), app.states.get("waiting on monitor"));
        assertEquals(Integer.valueOf(2), app.states.get("waiting for monitor entry"));
        List byStack = app.threads.getGroupBy(ThreadList.GroupBy_Stack, ThreadList.OrderGroupsBy_Stack);
        // Four threads in three stack groups can only split 2+1+1, so exactly two threads share
        // one stack.
        assertEquals(3, byStack.size());
        assertEquals(2, ((ThreadList) app.threads.findDoContent().values().iterator().next()).size());
    }

    @Test
    void writesThreeCsvFiles(@TempDir Path dir) throws Exception {
        // writeCsv adds the suffixes _threads.csv, _group.csv and _stack.csv to this base path.
        String base = dir.resolve("dump1").toString();
        new CsvThreadDump(scanConsoleLog().getDump(1)).writeCsv(base);
        List threads = Files.readAllLines(new File(base + "_threads.csv").toPath());
        // There are seven lines for the dump's six threads, and the first thread row is expected
        // at index 1.
        assertEquals(7, threads.size());
        assertTrue(((String) threads.get(1)).startsWith("SAPEngine_Application_Thread[impl:3]_1,"));
        assertTrue(Files.readAllLines(new File(base + "_group.csv").toPath())
            .contains("SAPEngine_Application_Thread[impl:3]_,0,2,2,"));
        assertTrue(Files.readString(new File(base + "_stack.csv").toPath())
            .contains("SAPEngine_Application_Thread[impl:3]_,2 threads,3 lines,in Object.wait()"));
    }

    @Test
    void scansIbmJavacore() throws Exception {
        // The VM and the dump are built directly, with no Scanner, and JavaCoreScanner fills the
        // given dump from the reader.
        final VMModel vm = new ClusterModel("test").addVM("ibm");
        final FullThreadDump dump = vm.addDump();
        // the malformed thread line is skipped, not read over and over
        assertTimeoutPreemptively(Duration.ofSeconds(10), new Executable() {
            public void execute() throws Throwable {
                new JavaCoreScanner(vm).scan(dump, new LineNumberReader(new FileReader(DIR + "javacore.txt")));
            }
        });
        assertEquals("J2EE 6.40", vm.getEngineVersion());
        ThreadList threads = dump.getAllThreads();
        // Three threads are read, and the malformed line adds none.
        assertEquals(3, threads.size());
        assertEquals("waiting on monitor", ((ThreadInfo) threads.getAllThreads().get(0)).getNamedState());
        ThreadInfo worker = (ThreadInfo) threads.getAllThreads().get(1);
        assertEquals("Worker-1", worker.name);
        assertEquals("MW", worker.getState());
        // The native thread id is read as hexadecimal, so 0x1240 is 4672.
        assertEquals(0x1240, worker.i_nid);
        assertEquals(Arrays.asList(new String[] {"at com.acme.Worker.run(Worker.java:30)"}), worker.getStack());
        assertTrue(dump.getDeadlockInfo().indexOf("Worker-2") > 0);
    }

    @Test
    void equalStacksCompareEqual() throws Exception {
        ThreadList threads = scanConsoleLog().getDump(1).getAllThreads();
        ThreadInfo t3 = (ThreadInfo) threads.getAllThreads().get(2);
        ThreadInfo t4 = (ThreadInfo) threads.getAllThreads().get(3);
        // ORDERBY_STACK gives 0 for the third and fourth threads, which have equal stacks, and
        // sorts the first thread before them.
        assertEquals(0, ThreadList.ORDERBY_STACK.compare(t3, t4));
        assertTrue(ThreadList.ORDERBY_STACK.compare(threads.first(), t3) < 0);
    }

    @Test
    void threadNamedWithDigitsOnly() throws Exception {
        new ClusterModel("test"); // loads the scan settings
        // An all-digit name is taken wholly as the thread number, so 123 is parsed and no group
        // prefix remains.
        ThreadInfo ti = new ThreadInfo("123", null);
        ti.setState("runnable");
        assertEquals(123, ti.tnumber);
        assertEquals("", ti.getGroupPrefix());
    }

    @Test
    void reversedStackKeepsEveryFrame() throws Exception {
        new ClusterModel("test"); // loads the scan settings
        ThreadInfo ti = new ThreadInfo("main", null);
        ti.setStack(Arrays.asList(new String[] {"a", "b", "c"}));
        // Passing true reverses the frames before joining them, so a, b, c become c|b|a with no
        // frame lost.
        assertEquals("c|b|a", ti.fullStack(true, "|"));
    }
}
