/*
 * Runs one scripted test of the text voice browser and checks its output against an expected file.
 * The constructor parses an option string for the input, output and expected file names. runTest
 * then runs TextVoiceBrowserImpl with those names plus the base URI and base I/O directory, and
 * compareOutput reads the expected and actual files line by line. Lines that are equal after
 * trimming pass. Otherwise a pair of Fetch or Play lines passes when the last path segments of
 * their URIs agree, so host, port, protocol and directories may differ. The nested Test class
 * checks this line matching on fixed examples.
 */
package com.cisco.testrunner;

import com.cisco.voicebrowser.text.TextVoiceBrowserImpl;
import com.cisco.voicebrowser.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.net.URL;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestVoiceBrowser extends TestCase {
	/**
	 * Passed to the browser as /baseURI; it is null when an instance is built only to parse
	 * arguments, as test does.
	 */
	protected String baseURI;
	/**
	 * Directory against which FileUtil resolves the input, output and expected file names; also
	 * passed to the browser as /baseIO.
	 */
	protected String baseIO;

	protected String mainScript;
	protected String inFilename;
	protected String outFilename;
	/**
	 * Expected-output file name, set by /ex; it is required just like the input and output names.
	 */
	protected String exFilename;

	/**
	 * Parses argv at once, so a missing or empty /i, /o or /ex value makes construction throw
	 * IllegalArgumentException with the usage text.
	 */
	TestVoiceBrowser(String name,
		String	argv,
		String	baseURI,
		String	baseIO) {

		super(name);
		this.baseURI = baseURI;
		this.baseIO = baseIO;

		processCommand(argv);
	}
    /**
     * Accepts only a non-null, non-empty string; anything else becomes an IllegalArgumentException
     * carrying the usage text.
     */
    private void assertIsDefined(String s) {
	    if (	s != null &&
		    s.length() > 0) {
		    return;
	    }
	    throw new IllegalArgumentException(getUsage());
    }
	public String getUsage() {
		return "Usage: VoiceBrowser testName /i inputFile /o outputFile";
	}
	/**
	 * Walks the tokens in order. A flag takes the next token as its value, a flag with no
	 * following token throws, and any token other than /o, /i or /ex is skipped. A repeated flag
	 * keeps its last value.
	 */
	private void processCommand(String	argv) {
		CommandParser cp = new CommandParser(argv);
		while (cp.hasMoreElements()) {
			String arg = (String) cp.nextElement();
			if (arg.equals("/o")) {
				if (cp.hasMoreElements()) {
					outFilename = (String) cp.nextElement();
				}
				else {
					throw new IllegalArgumentException(getUsage());
				}
			}
			else if (arg.equals("/i")) {
				if (cp.hasMoreElements()) {
					inFilename = (String) cp.nextElement();
				}
				else {
					throw new IllegalArgumentException(getUsage());
				}
			}
			else if (arg.equals("/ex")) {
				if (cp.hasMoreElements()) {
					exFilename = (String) cp.nextElement();
				}
				else {
					throw new IllegalArgumentException(getUsage());
				}
			}
		}
		// Verify
		assertIsDefined(exFilename);
		assertIsDefined(inFilename);
		assertIsDefined(outFilename);
	}

	public void runTest() throws Exception {
		
		BufferedReader in = null;
		try {
			File file = FileUtil.resolveFile(baseIO,inFilename);
			in = new BufferedReader(new FileReader(file));
			mainScript = in.readLine();
		}
		finally {
			if (in != null) {
				in.close();
			}
		}
		// The browser gets the same input and output names with both base settings appended;
		// compareOutput then checks the file named by /o.
		String[] argv = { "/i",
					inFilename,
					"/o",
					outFilename,
					"/baseURI",
					baseURI,
					"/baseIO",
					baseIO};
		TextVoiceBrowserImpl vb = new TextVoiceBrowserImpl();
		vb.run(argv);
		compareOutput();
	}
	/**
	 * Fails the test on the first pair of non-comment lines that compareLine rejects, reporting
	 * both lines with their line numbers. It also fails when one file still has non-comment lines
	 * after the other has ended.
	 */
	private void compareOutput() throws IOException {

		File exfile = FileUtil.resolveFile(baseIO,exFilename);
		LineNumberReader rx = new LineNumberReader(new FileReader(exfile));

		LineNumberReader ro = null;
		try {
			File outfile = FileUtil.resolveFile(baseIO,outFilename);
			ro = new LineNumberReader(new FileReader(outfile));

			String xline = null;
			String oline = null;

			while (true) {

				xline = readNonCommentLine(rx);
				oline = readNonCommentLine(ro);

				// Stops as soon as either file runs out; whichever line is still non-null shows
				// that the sizes differ.
				if (xline == null || oline == null) break;

				// Trimming lets indentation and trailing blanks differ between expected and actual
				// output.
				xline = xline.trim();
				oline = oline.trim();

				String problem = compareLine(xline, oline);
				if (problem != null) {
					fail("\n" + problem + "\n" +
					     "[ex:" + rx.getLineNumber() + "] " + xline + "\n" +
					     "[o :" + ro.getLineNumber() + "] " + oline);
				}
			}
			if (oline != null) {
				fail("\nResult differeent in size (line " + rx.getLineNumber() + ")");
			}

			if (xline != null) {
				fail("\nResult differeent in size (line " + rx.getLineNumber() + ")");
			}					
		}
		finally {
			rx.close();
			if (ro != null) {
				ro.close();
			}
		}
	}

	/**
	 * Returns null on a match, otherwise a message describing the mismatch. Identical lines match
	 * at once. Otherwise both lines are split by PairParser, and only a pair of Fetch: lines or a
	 * pair of Play: lines (in any case) can still match; any other combination fails.
	 */
	private static String compareLine(String xline, String oline) {

		if (xline.equals(oline)) return null;

		String[] xtokens = PairParser.parse(xline);
		String[] otokens = PairParser.parse(oline);

		if (xtokens[0].equalsIgnoreCase("Fetch:") &&
			otokens[0].equalsIgnoreCase("Fetch:")) {

			return compareURI(xtokens[1], otokens[1]);	
		}
		else if (	xtokens[0].equalsIgnoreCase("Play:") &&
				otokens[0].equalsIgnoreCase("Play:")) {

			String xSrc = xtokens[1];
			String oSrc = otokens[1];

			if (xSrc == null || oSrc == null) {

				return "Src part is null: [" + xSrc + "], [" + oSrc + "]";
			}


			try {
				// Only used to check that both sources are valid URLs
				new URL(xSrc);
				new URL(oSrc);

				return compareURI(xSrc, oSrc);
			}
			catch (MalformedURLException e) {
				if (	xSrc.startsWith("File:") &&
					oSrc.startsWith("File:")) {
					return "File not match: [" + xSrc + "], [" + oSrc + "]";
				}
				return "Output not match";
			}
		}
		return "Output not match";	
	}
	/**
	 * Compares only the final path segments from parseFile, so the query string takes part but
	 * host, port and directories do not.
	 */
	private static String compareURI(String xURI, String oURI) {
		String xFile = parseFile(xURI);
		String oFile = parseFile(oURI);

		if (xFile == null || oFile == null) {
				return "File part is null: [" + xFile + "], [" + oFile + "]";
		}

		if (xFile.equals(oFile)) {
			return null;
		}
		else {
			return "File part is different: [" + xFile + "] <> [" + oFile + "]";
		}					
	}
	private static String parseFile(String uri) {
		if (uri == null) return null;
		
		if (uri.endsWith("/")) {
			uri = uri.substring(0,uri.length()-1);
		}
		int i = uri.lastIndexOf('/');
		int j = uri.lastIndexOf('\\');
		i = i > j ? i : j;
		if (i > -1) {
			uri = uri.substring(i+1);
		}
		return uri;
	}
	/**
	 * Skips lines whose trimmed text starts with '#' and returns the next other line, or null at
	 * end of file.
	 */
	private String readNonCommentLine(BufferedReader in) throws IOException {
		String line = in.readLine();
		while (line != null && line.trim().startsWith("#")) {
			line = in.readLine();
		}
		return line;
	}
	/**
	 * Builds an instance from argv with null bases and prints the parsed names, or prints the
	 * exception if parsing fails.
	 */
	private static void test(String argv) {
		try {
			System.out.println("\nargv=" + argv);
			TestVoiceBrowser tvb = new TestVoiceBrowser("aName", argv, null, null);
			System.out.println(	"name='" + tvb.getName() + 
									"' inFilename='" + tvb.inFilename +
									"' outFilename='" + tvb.outFilename + "'");
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}
    public static void main(String[] argv) throws Exception {
		test("/i in.txt /o out.txt /ex ex.txt");
		test("/i \"my in.txt\" /o \"my out.txt\" /ex \"my ex.txt\"");
		// Lacks /ex, so this case prints the usage exception.
		test("/i in.txt /o out.txt");
    }

    /**
     * Unit checks for compareLine and parseFile, collected by suite, which adds testCompareLine
     * and testParseFile by name.
     */
    public static class Test extends TestCase {
	    public Test(String	name) {
		    super(name);
	    }
	    public void testCompareLineTrue(String	reason,
						    String xline,
				            String oline) {

		    String problem = compareLine(xline, oline);

		    assertTrue("\nShould match. Reason: " + reason + ".\n" +
					    "But compare result is: " + problem + "\n" +
					    "[ex] " + xline + "\n" +
					    "[o ] " + oline ,
					    problem == null);
	    }
	    public void testCompareLineFalse(String	reason,
						     String xline,
						     String oline) {

		    String problem = compareLine(xline, oline);

		    assertTrue("\nShould not match. Reason: " + reason + "\n" +
					    "[ex] " + xline + "\n" +
					    "[o ] " + oline ,
					    problem != null);
	    }
	    /**
	     * Covers protocol, port, directory and trailing-slash differences that should pass, and
	     * query, action and non-URL differences that should fail.
	     */
	    public void testCompareLine() {
    	
	    	testCompareLineTrue(	"different protocol should be OK",
			    	    			"Fetch:    http://localhost/vt/conf/assign/assign1.vxml?name=alex",
				    	    		"Fetch:    ftp://localhost/assign1.vxml?name=alex");
    
	    	testCompareLineTrue(	"different port should be OK",
			    	    			"Fetch:    http://localhost/vt/conf/assign/assign1.vxml?name=alex",
				    	    		"Fetch:    http://localhost:8080/vt1/conf/assign/assign1.vxml?name=alex");
	    	testCompareLineTrue(	"different port and direcotry should be OK",
			    	    			"Play:     http://localhost/vt/conf/prompt/audio/justhangup.wav",
				    	    		"Play:     http://localhost:8080/audio/justhangup.wav");

	    	testCompareLineFalse(	"query string different",
			    	    			"Fetch:    http://localhost/vt/conf/assign/assign1.vxml?name=alex",
				    	    		"Fetch:    http://localhost:8080/vt/conf/assign/assign1.vxml?name=sam");
    
	    	testCompareLineTrue(	"trailing '/' should be OK",
			    	    			"Fetch:    http://localhost/vt/conf/assign/",
				    	    		"Fetch:    http://abc/vt/conf/assign");
    
	    	testCompareLineFalse(	"different action",
			    	    			"Fetch:    http://localhost/vt/conf/assign/assign1.vxml?name=alex",
				    	    		"Play:     URI:http://localhost:8080/vt1/conf/assign/assign1.vxml?name=alex");
    
	    	testCompareLineFalse(	"query string different",
			    	    			"Play:     URI:http://localhost/vt/conf/prompt/audio/voicemail?no=1",
				    	    		"Play:     URI:http://localhost/vt/conf/prompt/audio/voicemail?no=2");
	    	testCompareLineFalse(	"not a URI",
			    	    			"Play:     URI:http://localhost/vt/conf/prompt/audio/voicemail?no=1",
				    	    		"Play:     How are you");
	    }
	    public void testParseFile() {
		    assertEquals("assign1.vxml", parseFile("http://localhost/vt/conf/assign/assign1.vxml"));
		    assertEquals("justhangup.wav", parseFile("C:\\vt\\audio\\justhangup.wav"));
		    assertEquals("assign", parseFile("http://localhost/vt/conf/assign/"));
		    assertEquals("assign1.vxml", parseFile("assign1.vxml"));
	    }
	    public static junit.framework.Test suite() {
		    TestSuite suite = new TestSuite();
		    suite.addTest(new Test("testCompareLine"));
		    suite.addTest(new Test("testParseFile"));
		    return suite;
	    }
	    public static void main(String[] argv) {
		    junit.textui.TestRunner.run(suite());
	    }
    }
}
