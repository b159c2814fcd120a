/*
 * Checks that TextScriptSuite rejects a malformed suite line with an error naming the file and
 * line.
 */
package com.cisco.testrunner;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

public class TextScriptSuiteTest extends TestCase
{
    public TextScriptSuiteTest(String name)
    {
        super(name);
    }

    public void testBadLineNamesFileAndLine() throws Exception
    {
        File dir = Files.createTempDirectory("suite").toFile();
        TestRunnerTest.write(dir, "bad.suite", "# comment\n\nvoicebrowser a /i a.in /o a.out\n");
        try {
            new TextScriptSuite("bad", "bad.suite", null, dir.getPath());
            fail("no error for a case without /ex");
        }
        catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("bad.suite(3): Usage: "));
        }
    }
}
