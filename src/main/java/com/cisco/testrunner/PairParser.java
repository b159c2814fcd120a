/*
 * Splits a line into a name and a value at its first space, after trimming the line and then the
 * value.
 */
package com.cisco.testrunner;

/** Name Value Pair parser.
 */
public class PairParser
{
    /** Parse pair.
     * @param line the input line.
     * @return array containing name and value.
     */
    public static String[] parse(String line)
    {
        String[] result = new String[2];
        
        line = line.trim();
        // Only a space splits; a tab stays in the name. For example, Play:     Enter a digit or
        // say 'Help'. gives Play: and Enter a digit or say 'Help'.
        int space = line.indexOf(' ');
        if (space >= 0) {
            result[0] = line.substring(0, space);
            result[1] = line.substring(space);
            result[1] = result[1].trim();
        } else {
            result[0] = line;
            // A line with no space, including an empty line, gives the whole trimmed line as the
            // name and an empty value.
            result[1] = "";
        }
        
        return result;
    }
    
    /** Main. */
    public static void main(String[] argv)
    {
        String line = "Play:     Enter a digit or say 'Help'.";
        String[] result = parse(line);
        System.out.println("line: " + line);
        System.out.println("result[0]: '" + result[0] + "'");
        System.out.println("result[1]: '" + result[1] + "'");
        
        line = "";
        result = parse(line);
        System.out.println("line: " + line);
        System.out.println("result[0]: '" + result[0] + "'");
        System.out.println("result[1]: '" + result[1] + "'");
    }
}
