/*
 * Adds one test case to a suite file and writes its input script. From the suite file name, group
 * name and case number it forms a test name and stops if that name already appears in the suite
 * file. Otherwise it makes the group folder and appends a voicebrowser line naming the case's .in,
 * .out and .ex files. It then writes the .in file: the case's .vxml script path, followed by one
 * line per remaining argument.
 */
package com.cisco.testrunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

/** Entry Tool to prepare the input script and run script.
 */
public class EntryTool
{
    public static void main(String[] args) throws IOException
    {
        // Only three arguments are required; input values after the case number are optional.
        if(args.length<3)
        {
            System.out.println("Usage: EntryTool suiteFileName, groupName, caseNumber, inputSequence");
            System.out.println("Example: EntryTool test.suite VB_form_FIA 123 Chicago \"San Francisco\"");
            System.exit(1);
        }
        
        PrintStream suiteFileOut = null;
        BufferedReader suiteFileIn = null;
        PrintStream inFile = null;
        
        String suiteFileName = "";
        String testGroupName = "";
        String testID = "";
        
        suiteFileName = args[0].trim();
        testGroupName = args[1].trim();
        testID = args[2].trim();
        
        String paddedTestID = testID;
        // For example, 123 becomes 0123, giving the test name VB_form_FIA_IR0123 and the path
        // VB_form_FIA/VB_form_FIA_IR0123; IDs of four or more characters are kept as they are.
        while(paddedTestID.length()<4)
        {
            //pad the test ID with leading zeros to four digits
            paddedTestID = "0"+paddedTestID;
        }
        
        String testName = testGroupName + "_IR" + paddedTestID;
        String inFilePath = testGroupName + "/" + testName;
        
        File suiteFile = new File(suiteFileName);
        if (suiteFile.exists()) {
            // check test name, if test name exists, go out
            // if not exists, OK
            suiteFileIn = new BufferedReader(new FileReader(suiteFileName));
            System.out.println("Open suite file to check duplicates : " + suiteFileName);
            String line = suiteFileIn.readLine();
            while(line!=null)
            {
                // Suite lines this tool writes start with "voicebrowser ", so the name, taken whole
                // between spaces, is never at position 0.
                if((line + " ").indexOf(" " + testName + " ")>0)
                {
                    System.out.println("Test Name found in suite file, check the file and try again");
                    // Nothing has been written yet at this point, so exiting leaves the suite file
                    // and the folders unchanged.
                    System.exit(1);
                }
                //not found this line, continue to next line
                line = suiteFileIn.readLine();
            }
            suiteFileIn.close();
        }
        else {
            // creating a new suite file
            System.out.println("Creating suite file: " + suiteFileName);
            suiteFile.createNewFile();
        }
        
        File groupFolder = new File(testGroupName);
        if(!groupFolder.isDirectory()) {
            // Creates a single folder level, which must exist before the .in file inside it is
            // opened below.
            groupFolder.mkdir();
            System.out.println("Creating folder: " + testGroupName);
        }
        
        // open file in append mode
        suiteFileOut = new PrintStream(new FileOutputStream(suiteFileName, true), true);
        String suiteFileString = "voicebrowser " + testName + " /i " + inFilePath + ".in " + "/o " + inFilePath +  ".out" +
            " /ex " + inFilePath + ".ex";
        suiteFileOut.println(suiteFileString);
        System.out.println("--------------------------------------------------");
        System.out.println("Updating " + suiteFileName + ":");
        System.out.println(suiteFileString);
        
        suiteFileOut.flush();
        suiteFileOut.close();
        
        // Opened without append, so an existing .in file for this case is replaced.
        inFile = new PrintStream(new FileOutputStream(inFilePath + ".in"));
        
        // write main script first
        System.out.println("--------------------------------------------------");
        System.out.println("Updating " + inFilePath + ".in:");
        // The script path uses the unpadded case number, such as 123/123.vxml, while the file
        // names use the padded one.
        inFile.println(testID + "/" + testID + ".vxml");
        System.out.println(testID + "/" + testID + ".vxml");
        
        if(args.length<4)
        {
            inFile.flush();
            inFile.close();
        }
        else
        {
            for(int i=3; i<args.length; i++)
            {
                String s = args[i].trim();
                
                // noinput writes an empty line and, unlike the other entries, is not echoed to the
                // console.
                if(s.equalsIgnoreCase("noinput"))
                    inFile.println();
                else if(s.equalsIgnoreCase("nomatch"))
                {
                    // nomatch is recorded as a single question mark.
                    inFile.println("?");
                    System.out.println("?");
                }
                else {
                    inFile.println(s);
                    System.out.println(s);
                }
            }
            inFile.flush();
            inFile.close();
        }
        System.out.println("--------------------------------------------------");
    }
}
