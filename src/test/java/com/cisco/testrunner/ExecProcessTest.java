/*
 * Checks the values ExecProcess.exec returns for commands that succeed, fail or write to standard
 * error.
 */
package com.cisco.testrunner;

import junit.framework.TestCase;

public class ExecProcessTest extends TestCase
{
    public ExecProcessTest(String name)
    {
        super(name);
    }

    public void testExitValues() throws Exception
    {
        assertEquals(0, ExecProcess.exec("true"));
        // The command's exit status is passed through.
        assertEquals(1, ExecProcess.exec("false"));
        // java -version writes to standard error and exits with 0.
        assertEquals(-1, ExecProcess.exec(System.getProperty("java.home") + "/bin/java -version"));
    }
}
