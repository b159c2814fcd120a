/*
 * Runs EntryTool in a separate JVM inside a fresh temporary folder, then checks the suite line and
 * input file it writes, and that adding the same case again fails with status 1.
 */
package com.cisco.testrunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class EntryToolTest extends TestCase
{
    public EntryToolTest(String name)
    {
        super(name);
    }

    /** Runs EntryTool as a user does, in the suite's folder. */
    private int entryTool(File dir, String args) throws Exception
    {
        String java = System.getProperty("java.home") + "/bin/java";
        String cp = System.getProperty("java.class.path");
        // The child JVM reuses this JVM's class path, so it finds the classes under test.
        String cmd = java + " -cp " + cp + " com.cisco.testrunner.EntryTool " + args;
        return new ProcessBuilder(cmd.split(" ")).directory(dir).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    }

    public void testAddCase() throws Exception
    {
        File dir = Files.createTempDirectory("entrytool").toFile();
        // Case 7 under VB becomes VB_IR0007; the test expects its input file to list 7/7.vxml,
        // Chicago, then an empty line for noinput and ? for nomatch.
        assertEquals(0, entryTool(dir, "t.suite VB 7 Chicago noinput nomatch"));

        List suite = Files.readAllLines(new File(dir, "t.suite").toPath());
        assertEquals(Arrays.asList(new String[] {
            "voicebrowser VB_IR0007 /i VB/VB_IR0007.in /o VB/VB_IR0007.out /ex VB/VB_IR0007.ex" }),
            suite);
        assertEquals(Arrays.asList(new String[] { "7/7.vxml", "Chicago", "", "?" }),
            Files.readAllLines(new File(dir, "VB/VB_IR0007.in").toPath()));

        // The same case again is refused and the suite is left as it was.
        assertEquals(1, entryTool(dir, "t.suite VB 7"));
        // The whole suite file must match the lines read after the first run, so nothing was
        // appended.
        assertEquals(suite, Files.readAllLines(new File(dir, "t.suite").toPath()));
    }
}
