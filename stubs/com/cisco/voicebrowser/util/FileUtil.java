/*
 * Stand-in for the voice browser's FileUtil, which can't be had here. It holds only the member
 * that the test runner calls.
 */
package com.cisco.voicebrowser.util;

import java.io.File;

public class FileUtil
{
    /** Takes name relative to base, unless base is unset (null or empty) or name is absolute.
     */
    public static File resolveFile(String base, String name)
    {
        File file = new File(name);
        if (base == null || base.length() <= 0 || file.isAbsolute()) {
            return file;
        }
        return new File(base, name);
    }
}
