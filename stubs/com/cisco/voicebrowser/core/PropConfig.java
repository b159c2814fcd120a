/*
 * Stand-in for the voice browser's PropConfig, which can't be had here. It holds only the members
 * that the test runner calls: a properties file and its values.
 */
package com.cisco.voicebrowser.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropConfig
{
    private Properties props = new Properties();

    /** Reads a properties file, taken relative to the working directory.
     */
    public void load(String filename) throws IOException
    {
        FileInputStream in = new FileInputStream(filename);
        try {
            props.load(in);
        }
        finally {
            in.close();
        }
    }

    /** Returns the value of name, or defaultValue when the file has none.
     */
    public String getParameter(String name, String defaultValue)
    {
        return props.getProperty(name, defaultValue);
    }
}
