/*
 * Stand-in for the monitoring agent that the RFC connector (com.sap.mw.jco) calls on a managed
 * host; neither can be had. It executes the four function modules that the code calls, on this
 * machine:
 * - CSM_SHOW_LOGIC_DIR_LIST: a logical directory NAME is the folder named by the system
 *   property ccms.NAME (DIR_CCMS: -Dccms.DIR_CCMS=FOLDER).
 * - CSM_SHOW_FILE: the lines STARTLINE to ENDLINE (from 1, both included; 0 means the first or
 *   the last line) of a text file, one row each with its line end, a line longer than 1022
 *   characters cut into rows of 1022; a file holding a zero byte comes whole in rows of 1024
 *   bytes in OUTPUT_BIN. A missing file gives one row in ERROR_STD.
 * - CSM_SHOW_DIR: one row per entry of a folder (name, size, owner, group, mode, last change).
 * - CSM_START_COMMAND: runs the executable COMMAND_NAME of the folder named by the system
 *   property ccms.commands with PARAMETERS and ADD_PARAMETERS as its arguments, in DIR_CCMS,
 *   its output written to STDOUT_FILE (under DIR_CCMS unless absolute), and waits for its end.
 */
package com.sap.mw.jco;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The function modules of the agent, run on this machine.
 */
final class LocalAgent {

    /** Prefix of the system property that names the folder of a logical directory */
    static final String DIRECTORY_PROPERTY = "ccms.";

    /** System property naming the folder of the commands that CSM_START_COMMAND runs */
    static final String COMMANDS_PROPERTY = "ccms.commands";

    /* Characters of a text row, leaving room for the line end */
    private static final int ROW_CHARACTERS = 1022;

    /* Bytes of a binary row */
    private static final int ROW_BYTES = 1024;

    private static final long DAY = 24L * 60 * 60 * 1000;

    /* Disallow instantiation */
    private LocalAgent() {
        // Empty
    }

    static void execute(String function, JCO.ParameterList input, JCO.ParameterList output,
        JCO.ParameterList tables) {
        if ("CSM_SHOW_FILE".equals(function)) {
            showFile(input, output, tables);
        } else if ("CSM_SHOW_DIR".equals(function)) {
            showDir(input, output, tables);
        } else if ("CSM_SHOW_LOGIC_DIR_LIST".equals(function)) {
            showLogicDirList(output, tables);
        } else if ("CSM_START_COMMAND".equals(function)) {
            startCommand(input);
        } else {
            // Only these four function modules run here. Any other name, even one a real agent
            // offers, ends in FU_NOT_FOUND.
            throw new JCO.AbapException("FU_NOT_FOUND", "No function module " + function);
        }
    }

    private static void showLogicDirList(JCO.ParameterList output, JCO.ParameterList tables) {
        final JCO.Table names = tables.getTable("PARAMTBL");
        int found = 0;
        for (int i = 0; i < names.getNumRows(); i++) {
            if (i == 0) {
                names.firstRow();
            } else {
                names.nextRow();
            }
            final String logicalName = names.getString("LOGICNAME").trim();
            final String folder = System.getProperty(DIRECTORY_PROPERTY + logicalName);
            if (folder == null) {
                names.put("RC", Integer.valueOf(1));
                error(tables.getTable("ERROR_STD"), "Logical directory " + logicalName + " is not defined");
            } else {
                names.put("PHYSNAME", folder);
                names.put("RC", Integer.valueOf(0));
                found++;
            }
        }
        names.firstRow();
        output.put("ENTRIES_READ", Integer.valueOf(found));
    }

    private static void showFile(JCO.ParameterList input, JCO.ParameterList output,
        JCO.ParameterList tables) {
        final File file = new File(input.getString("FILENAME"));
        int rows = 0;
        byte[] content = null;
        try {
            if (file.isFile()) {
                content = Files.readAllBytes(file.toPath());
            } else {
                error(tables.getTable("ERROR_STD"), "File " + file + " does not exist");
            }
        } catch (IOException e) {
            error(tables.getTable("ERROR_STD"), "File " + file + " cannot be read: " + e.getMessage());
        }
        if (content != null && isBinary(content)) {
            final JCO.Table table = tables.getTable("OUTPUT_BIN");
            for (int i = 0; i < content.length; i += ROW_BYTES) {
                table.appendRow();
                table.put("LINE", Arrays.copyOfRange(content, i, Math.min(content.length, i + ROW_BYTES)));
                rows++;
            }
            table.firstRow();
        } else if (content != null) {
            final JCO.Table table = tables.getTable("OUTPUT_STD");
            final List lines = lines(new String(content));
            final int first = Math.max(input.getInt("STARTLINE"), 1);
            final int end = input.getInt("ENDLINE");
            final int last = end == 0 ? lines.size() : Math.min(end, lines.size());
            for (int i = first; i <= last; i++) {
                addLine(table, (String) lines.get(i - 1));
                rows++;
            }
            table.firstRow();
        }
        output.put("LINES_READ", Integer.valueOf(rows));
    }

    private static void showDir(JCO.ParameterList input, JCO.ParameterList output,
        JCO.ParameterList tables) {
        final File folder = new File(input.getString("DIRNAME"));
        final File[] files = folder.listFiles();
        int rows = 0;
        if (files == null) {
            error(tables.getTable("ERROR_STD"), "Directory " + folder + " does not exist");
        } else {
            final JCO.Table table = tables.getTable("OUTPUT_STD");
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                final PosixFileAttributes attributes;
                try {
                    attributes = Files.readAttributes(files[i].toPath(), PosixFileAttributes.class,
                        new LinkOption[] { LinkOption.NOFOLLOW_LINKS });
                } catch (IOException e) {
                    // gone since the folder was read
                    continue;
                }
                final long modified = attributes.lastModifiedTime().toMillis() / 1000 * 1000;
                final long day = modified - Math.floorMod(modified, DAY);
                table.appendRow();
                table.put("FILENAME", files[i].getName());
                table.put("FILESIZE", String.valueOf(attributes.size()));
                table.put("F_OWNER", attributes.owner().getName());
                table.put("F_GROUP", attributes.group().getName());
                table.put("F_MODE", (attributes.isDirectory() ? "d" : attributes.isSymbolicLink() ? "l" : "-")
                    + PosixFilePermissions.toString(attributes.permissions()));
                table.put("LSTCHANGED", new Date(day));
                table.put("LSTCHANGET", new Date(modified - day));
                rows++;
            }
            table.firstRow();
        }
        output.put("LINES_READ", Integer.valueOf(rows));
    }

    private static void startCommand(JCO.ParameterList input) {
        final String name = input.getString("COMMAND_NAME").trim();
        final String commands = System.getProperty(COMMANDS_PROPERTY);
        final File command = new File(commands, name);
        if (commands == null || !command.isFile() || !command.canExecute()) {
            throw new JCO.AbapException("COMMAND_NOT_FOUND", "No command " + name + " in " + commands);
        }
        final List arguments = new ArrayList();
        arguments.add(command.getAbsolutePath());
        final StringTokenizer parameters = new StringTokenizer(input.getString("PARAMETERS")
            + input.getString("ADD_PARAMETERS"));
        while (parameters.hasMoreTokens()) {
            arguments.add(parameters.nextToken());
        }
        final String dirCcms = System.getProperty(DIRECTORY_PROPERTY + "DIR_CCMS");
        final ProcessBuilder builder = new ProcessBuilder(arguments).redirectErrorStream(true);
        if (dirCcms != null) {
            builder.directory(new File(dirCcms));
        }
        final String stdout = input.getString("STDOUT_FILE").trim();
        if (stdout.length() > 0) {
            final File file = new File(stdout);
            builder.redirectOutput(file.isAbsolute() ? file : new File(dirCcms, stdout));
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        try {
            final int exitCode = builder.start().waitFor();
            if (exitCode != 0) {
                throw new JCO.AbapException("COMMAND_FAILED", name + " ended with exit code " + exitCode);
            }
        } catch (IOException e) {
            throw new JCO.AbapException("COMMAND_NOT_STARTED", name + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new JCO.Exception("JCO_ERROR_CANCELLED", name + " was interrupted");
        }
    }

    /* Adds a line as rows of at most 1022 characters, the last one with the line end */
    private static void addLine(JCO.Table table, String line) {
        final String end = line.endsWith("\r\n") ? "\r\n" : line.endsWith("\n") ? "\n" : "";
        final String text = line.substring(0, line.length() - end.length());
        int position = 0;
        do {
            final int next = Math.min(text.length(), position + ROW_CHARACTERS);
            table.appendRow();
            table.put("LINE", next == text.length() ? text.substring(position) + end
                : text.substring(position, next));
            position = next;
        } while (position < text.length());
    }

    /* The lines of a text, each with its line end */
    private static List lines(String text) {
        final List lines = new ArrayList();
        int start = 0;
        int end;
        while ((end = text.indexOf('\n', start)) >= 0) {
            lines.add(text.substring(start, end + 1));
            start = end + 1;
        }
        if (start < text.length()) {
            lines.add(text.substring(start));
        }
        return lines;
    }

    private static boolean isBinary(byte[] content) {
        for (int i = 0; i < content.length; i++) {
            if (content[i] == 0) {
                return true;
            }
        }
        return false;
    }

    private static void error(JCO.Table errors, String message) {
        errors.appendRow();
        errors.put("LINE", message);
        errors.firstRow();
    }
}
