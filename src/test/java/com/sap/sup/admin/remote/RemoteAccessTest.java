/*
 * Tests the agent proxy that ProxyFactory hands out for a host: reading whole files by real path
 * or by a "$CCMS/" path, listing a folder with each file's metadata, reading a file row by row,
 * and running a named command whose output lands in a named file. boot starts the server, points
 * the ccms.DIR_CCMS and ccms.commands properties at two JUnit temporary folders, inserts three
 * proxy rows and builds one proxy that every test shares. Each test writes real files into the
 * CCMS folder with write, then reads them back through the proxy with read. The last test checks
 * the exception thrown for each kind of refused host and for a missing file, folder or command.
 */
package com.sap.sup.admin.remote;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.remote.api.IAgentProxy;
import com.sap.sup.admin.remote.api.ILogFileReader;
import com.sap.sup.admin.remote.api.IRemoteFile;
import com.sap.sup.admin.remote.exception.RemoteCmdException;
import com.sap.sup.admin.remote.exception.RemoteFileException;
import com.sap.sup.admin.remote.exception.RemoteInitializationException;
import com.sap.sup.admin.remote.factory.ProxyFactory;
import com.sap.sup.admin.server.AdminConsoleServer;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Files, folders and commands of a managed host through ProxyFactory, as the tasks and checks
 * call them; the RFC stand-in serves them from this machine, under a temporary DIR_CCMS.
 */
class RemoteAccessTest {

    /**
     * Static, so JUnit creates it once before boot and every test shares it. It becomes DIR_CCMS,
     * the root that "$CCMS/" paths and command output files resolve against.
     */
    @TempDir
    static File ccms;

    /**
     * Becomes ccms.commands, the folder that holds the command scripts;
     * startsCommandWithItsOutputInTheNamedFile puts echo_args here.
     */
    @TempDir
    static File commands;

    /**
     * Built once in boot for "adminhost"; the tests only read through it and never replace it.
     */
    private static IAgentProxy proxy;

    @BeforeAll
    static void boot() throws Exception {
        AdminConsoleServer.start();
        // Both properties are set before the first proxy is built, because the tests expect the
        // proxy to serve paths under these two temporary folders.
        System.setProperty("ccms.DIR_CCMS", ccms.getPath());
        System.setProperty("ccms.commands", commands.getPath());
        // The first column is the host (see the column list in SchedulerTasksTest). "twin" and
        // "TWIN.corp.example" give two rows for the short name twin, so getProxy refuses twin as
        // found twice.
        DatabaseHandler.execute("INSERT INTO BC_WA_AC_PROXY VALUES"
            + " ('adminhost.corp.example', 'gw.corp.example', 'sapgw00', 'adminhost.ccms', 'true'),"
            + " ('twin', 'gw.corp.example', 'sapgw00', 'twin.ccms', 'true'),"
            + " ('TWIN.corp.example', 'gw.corp.example', 'sapgw00', 'twin.ccms', 'true')");
        // The short name finds the row stored under the full domain name.
        proxy = ProxyFactory.getProxy("adminhost");
    }

    @Test
    void readsWholeFilesAlsoByCcmsPath() throws Exception {
        // The same file is read twice, once by its absolute path and once with the "$CCMS/" prefix
        // that the proxy resolves against DIR_CCMS.
        final File text = write("work/a.txt", "first line\nsecond line\n".getBytes());
        assertEquals("first line\nsecond line\n", read(proxy.createFileHandler(text.getPath())));
        assertEquals("first line\nsecond line\n", read(proxy.createFileHandler("$CCMS/work/a.txt")));

        // 3000 bytes, zero apart from index 7, read raw from the byte stream: the array must come
        // back byte for byte, with no text decoding.
        final byte[] binary = new byte[3000];
        binary[7] = 42;
        final File jar = write("work/b.jar", binary);
        final InputStream in = proxy.createFileHandler(jar.getPath()).getBinaryInputStream().getByteStream();
        assertArrayEquals(binary, in.readAllBytes());
    }

    @Test
    void listsFolderAndReadsListedFile() throws Exception {
        final File bee = write("list/b.txt", "bee\n".getBytes());
        write("list/a.log", "a".getBytes());
        // The folder is named through "$CCMS/", and the entries come back in name order: a.log
        // first, although b.txt was written first.
        final IRemoteFile[] files = proxy.createDirHandler("$CCMS/list").listFiles();
        assertEquals(2, files.length);
        assertEquals("a.log", files[0].getName());
        assertEquals(bee.getPath(), files[1].getFullName());
        assertEquals(4, files[1].getSize());
        // The expected time is cut to whole seconds, e.g. 12345 ms becomes 12000, so the listing
        // keeps only second precision.
        assertEquals(bee.lastModified() / 1000 * 1000, files[1].getLastModified());
        // The file was created by this JVM, so its owner is the user running the tests.
        assertEquals(System.getProperty("user.name"), files[1].getOwner());
        // Mode is a permission string in ls style; the mode itself is the failure message.
        assertTrue(files[1].getMode().startsWith("-rw"), files[1].getMode());
        assertEquals("bee\n", read(files[1]));
        // Listing by the real parent path finds the same two files.
        assertEquals(2, proxy.listFiles(bee.getParent()).length);
    }

    @Test
    void readsLongFileLineByLineAcrossBlocks() throws Exception {
        final StringBuffer content = new StringBuffer();
        for (int i = 1; i <= 10; i++) {
            content.append("line ").append(i).append('\n');
        }
        final File log = write("long.log", content.toString().getBytes());
        // The second argument is 4, as the test's name says, so that rows span several blocks of
        // the 71-byte file.
        final ILogFileReader reader = proxy.createFileReaderHandler(log.getPath(), 4);
        // readNext is called once before hasMoreRows is first checked. The joined rows must equal
        // the file exactly, so every row has to keep its newline.
        final StringBuffer lines = new StringBuffer(reader.readNext());
        while (reader.hasMoreRows()) {
            lines.append(reader.readNext());
        }
        assertEquals(content.toString(), lines.toString());
    }

    @Test
    void startsCommandWithItsOutputInTheNamedFile() throws Exception {
        final File script = new File(commands, "echo_args");
        Files.write(script.toPath(), "#!/bin/sh\necho \"called with $*\"\n".getBytes());
        // Without the executable bit the script could not be started as a command.
        script.setExecutable(true);
        // "one two" is passed as one argument string, and the script's $* prints it space-joined;
        // "echo.out" is written under DIR_CCMS, not under the commands folder.
        proxy.getCommandHandler().execute("echo_args", "one two", "echo.out");
        assertEquals("called with one two\n", new String(Files.readAllBytes(new File(ccms, "echo.out").toPath())));
    }

    @Test
    void unknownOrTwiceStoredHostsAndMissingThingsGiveTheCodesErrors() throws Exception {
        // Upper case and the full domain name are accepted for adminhost; this call must not
        // throw.
        ProxyFactory.getProxy("ADMINHOST.corp.example");
        // nohost has no row, twin has two, and adminhost.other.example has the short name of a
        // stored host but a different domain.
        final String[] refused = { "nohost", "twin", "adminhost.other.example" };
        for (int i = 0; i < refused.length; i++) {
            try {
                ProxyFactory.getProxy(refused[i]);
                fail(refused[i] + " must be refused");
            } catch (RemoteInitializationException expected) {
                // not found, or found twice
            }
        }
        final File missing = new File(ccms, "missing.txt");
        try {
            // The failure comes from getBinary, and the message must contain the missing path.
            proxy.createFileHandler(missing.getPath()).getBinary();
            fail("no such file");
        } catch (RemoteFileException expected) {
            assertTrue(expected.getMessage().contains(missing.getPath()), expected.getMessage());
        }
        try {
            proxy.listFiles(missing.getPath());
            fail("no such folder");
        } catch (RemoteFileException expected) {
            // the listing is empty
        }
        try {
            proxy.createFileReaderHandler(missing.getPath()).readNext();
            fail("no such file");
        } catch (NoSuchElementException expected) {
            // an empty file to the reader
        }
        try {
            // Null arguments and a null output file are accepted by the call; the error comes only
            // from the unknown command name.
            proxy.getCommandHandler().execute("no_such_command", null, null);
            fail("no such command");
        } catch (RemoteCmdException expected) {
            // the agent has no such command
        }
    }

    /**
     * Missing parent folders are created, so names may contain subfolders such as "work/a.txt".
     * The File is returned so callers can compare paths, sizes and times.
     */
    private static File write(String name, byte[] content) throws Exception {
        final File file = new File(ccms, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private static String read(IRemoteFile file) throws Exception {
        // Decodes through the character stream one char at a time until read returns -1.
        final Reader reader = file.getBinary().getCharacterStream();
        final StringBuffer text = new StringBuffer();
        int c;
        while ((c = reader.read()) >= 0) {
            text.append((char) c);
        }
        return text.toString();
    }
}
