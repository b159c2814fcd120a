/*
 * Checks how CommandParser splits a command line into tokens.
 */
package com.cisco.testrunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class CommandParserTest extends TestCase
{
    public CommandParserTest(String name)
    {
        super(name);
    }

    public void testQuotedAndEmptyTokens()
    {
        List tokens = new ArrayList();
        CommandParser cp = new CommandParser("  open /o \"my file\"  \"\" a\"b");
        while (cp.hasMoreElements()) {
            tokens.add(cp.nextElement());
        }
        // Runs of spaces give no tokens; surrounding quotes are dropped, "" yields an empty token,
        // and a quote inside a word stays.
        assertEquals(Arrays.asList(new String[] { "open", "/o", "my file", "", "a\"b" }), tokens);
    }
}
