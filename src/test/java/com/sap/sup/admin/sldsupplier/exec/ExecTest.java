package com.sap.sup.admin.sldsupplier.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.StringWriter;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ExecTest {

    @Test
    void runsWithAndWithoutWaitingAndCapturesOutput() throws Exception {
        Exec exec = ExecFactory.createExecuter();
        // exec does not wait for the process to end; true means it was started.
        assertTrue(exec.exec("sleep 1"));
        assertTrue(exec.execWait(new String[] { "sh", "-c", "exit 0" }));
        // A non-zero exit code gives false.
        assertFalse(exec.execWait(new String[] { "sh", "-c", "exit 3" }));
        StringWriter out = new StringWriter();
        StringWriter err = new StringWriter();
        // Standard output and standard error each go to their own writer.
        assertTrue(exec.execPrint(new String[] { "sh", "-c", "echo out; echo err >&2" }, out, err));
        assertEquals("out\n", out.toString());
        assertEquals("err\n", err.toString());
    }

    @Test
    void outputThatNoWriterTakesDoesNotStallTheProcess() {
        // more output than a pipe holds, on the streams without writer
        assertTimeoutPreemptively(Duration.ofSeconds(30), new Executable() {
            public void execute() throws Throwable {
                Exec exec = ExecFactory.createExecuter();
                assertTrue(exec.execWait("seq 100000"));
                StringWriter out = new StringWriter();
                assertTrue(exec.execPrint(new String[] { "sh", "-c", "seq 100000 >&2; echo out" }, out));
                assertEquals("out\n", out.toString());
            }
        });
    }

    @Test
    void missingProgramOrEmptyCommand() throws Exception {
        Exec exec = ExecFactory.createExecuter();
        try {
            // A program that cannot be started throws, while a blank command only returns false.
            exec.execWait("no-such-program-here");
            fail("ran a missing program");
        } catch (ExecException expected) {
            // the program cannot be started
        }
        assertFalse(exec.exec("   "));
    }
}
