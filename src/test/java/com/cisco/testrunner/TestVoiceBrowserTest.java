/*
 * Hands JUnit the suite built by TestVoiceBrowser.Test instead of discovering test methods in this
 * class.
 */
package com.cisco.testrunner;

import junit.framework.TestCase;

/** Lets Maven run TestVoiceBrowser's own self-tests. */
public class TestVoiceBrowserTest extends TestCase
{
    public TestVoiceBrowserTest(String name)
    {
        super(name);
    }

    public static junit.framework.Test suite()
    {
        return TestVoiceBrowser.Test.suite();
    }
}
