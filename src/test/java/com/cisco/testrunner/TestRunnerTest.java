/*
 * Builds a small suite of voice browser cases in a temporary folder, runs TestRunner over it and
 * checks the HTML report it writes; write is shared with TextScriptSuiteTest.
 */
package com.cisco.testrunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import junit.framework.TestCase;

public class TestRunnerTest extends TestCase
{
    public TestRunnerTest(String name)
    {
        super(name);
    }

    static void write(File dir, String name, String text) throws IOException
    {
        // FileWriter uses the platform's default encoding; every text written here is plain ASCII.
        FileWriter w = new FileWriter(new File(dir, name));
        w.write(text);
        w.close();
    }

    /** A passing case, one whose script is missing (error), one whose output differs (failure)
     * and a nested suite with a passing case; errors are numbered before failures, and markup in
     * names and messages shows as text. */
    public void testRunWritesReport() throws Exception
    {
        File dir = Files.createTempDirectory("testrunner").toFile();
        write(dir, "a.vxml", "<vxml><form><block><prompt>Hello</prompt>"
            + "<audio src='audio/bye.wav'/></block></form></vxml>");
        write(dir, "a.in", "a.vxml\n");
        write(dir, "missing.in", "missing.vxml\n");
        write(dir, "a.ex", "Fetch:    http://localhost/vt/a.vxml\n# comment\n"
            + "Play:     Hello\nPlay:     http://localhost/audio/bye.wav\n");
        write(dir, "b.ex", "Fetch:    http://localhost/vt/a.vxml\nPlay:     <b>Goodbye</b> & co\n");
        write(dir, "main.suite", "voicebrowser pass /i a.in /o pass.out /ex a.ex\n"
            + "voicebrowser missing /i missing.in /o missing.out /ex a.ex\n"
            + "voicebrowser differ<p> /i a.in /o differ.out /ex b.ex\n"
            + "suite child child.suite\n");
        write(dir, "child.suite", "voicebrowser nested /i a.in /o nested.out /ex a.ex\n");

        // /baseURI lets the relative script name in a.in resolve against the temporary folder, and
        // /baseIO gives that folder to the browser for the .in and .out files.
        new TestRunner().run(new String[] {
            "/baseURI", dir.toURI().toString(), "/baseIO", dir.getPath(), "main.suite" });

        // The report is named after the suite file: main.suite gives main.report.html in the same
        // folder.
        String report = new String(Files.readAllBytes(new File(dir, "main.report.html").toPath()));
        // Four cases run in all, counting the one in the nested suite.
        assertTrue(report.contains("Tests run: 4<br>"));
        assertTrue(report.contains("There was 1 failure and 1 errors."));
        // The error is numbered 1 and the failure 2, each row linking to an anchor that the later
        // asserts find.
        assertTrue(report.contains("<td>1</td><td>missing(com.cisco.testrunner.TestVoiceBrowser)</td>"
            + "<td><a href='#l_error_1'>"));
        assertTrue(report.contains("<td>2</td><td>differ&lt;p&gt;(com.cisco.testrunner.TestVoiceBrowser)</td>"
            + "<td><a href='#l_fail_2'>"));
        assertTrue(report.contains("<a name='l_error_1'/>"));
        assertTrue(report.contains("<a name='l_fail_2'/>"));
        assertTrue(report.contains("2: differ&lt;p&gt;(com.cisco.testrunner.TestVoiceBrowser)"));
        // The expected line from b.ex is checked in escaped form: < becomes &lt; and & becomes
        // &amp;.
        assertTrue(report.contains("Play:     &lt;b&gt;Goodbye&lt;/b&gt; &amp; co"));
    }
}
