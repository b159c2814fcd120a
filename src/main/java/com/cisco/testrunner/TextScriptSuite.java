/*
 * Builds a JUnit suite from a script file in which each line names a test or a nested suite. Each
 * line that does not start with '#' must give a command and a name. The voicebrowser command hands
 * the rest of the line to a TestVoiceBrowser, and the suite command reads another script file into
 * a child TextScriptSuite, recursively. Child suites inherit baseURI and baseIO unless /baseURI or
 * /baseIO override them.
 */
package com.cisco.testrunner;

import com.cisco.voicebrowser.util.FileUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

import junit.framework.TestSuite;

public class TextScriptSuite extends TestSuite {

	private String suiteFile;
	private String baseURI;
	private String baseIO;

	TextScriptSuite(String suiteName,
			String suiteFile,
			String baseURI,
			String baseIO) throws IOException {

		super(suiteName);

		this.suiteFile = suiteFile;
		this.baseURI = baseURI;
		this.baseIO = baseIO;

		processScript();
	}
	/**
	 * Parsing happens during construction; any malformed line aborts it with an
	 * IllegalArgumentException whose message starts with the suite file and line number.
	 */
	private void processScript() throws IOException {

		File file = FileUtil.resolveFile(baseIO,suiteFile);

		LineNumberReader in = new LineNumberReader(new FileReader(file));
	
		try {
			String caseCmd = in.readLine();
			while (caseCmd != null) {

				CommandParser cp = new CommandParser(caseCmd);
				if (cp.hasMoreElements()) {
					String cmd = (String) cp.nextElement();
				
					// Lines with no tokens, and lines whose first token starts with '#', are
					// skipped.
					if (!cmd.startsWith("#")) {
		
						// LineNumberReader has already counted the line just read, so this is that
						// line's 1-based number.
						String errMsg = suiteFile + "(" + in.getLineNumber() + "): ";
						if (cp.hasMoreElements()) {
							String name = (String) cp.nextElement();
							if (cmd.equalsIgnoreCase("voicebrowser")) {
								// Keeps the text from the parser's current character index onward;
								// TestVoiceBrowser parses it for its /i, /o and /ex options.
								caseCmd = caseCmd.substring(cp.getCharIndex());
								try {
									TestVoiceBrowser tvb =
										new TestVoiceBrowser(name, caseCmd, baseURI, baseIO);
									addTest(tvb);
								}
								catch (IllegalArgumentException e) {
									throw new IllegalArgumentException(errMsg + e.getMessage());
								}
							}
							else if (cmd.equalsIgnoreCase("suite")) {
								if (cp.hasMoreElements()) {
									String childSuite = (String) cp.nextElement();
									String childBaseURI = baseURI;
									String childBaseIO = baseIO;
									// Options other than /baseURI and /baseIO are ignored.
									while (cp.hasMoreElements()) {
										String arg = (String) cp.nextElement();
										if (arg.equals("/baseURI")) {
											if (cp.hasMoreElements()) {
												childBaseURI = (String) cp.nextElement();
											}
											else {
												throw new IllegalArgumentException(errMsg + "No baseURI");
											}
										}
										else if (arg.equals("/baseIO")) {
											if (cp.hasMoreElements()) {
												childBaseIO = (String) cp.nextElement();
											}
											else {
												throw new IllegalArgumentException(errMsg + "No baseIO");
											}
										}
									}
									TextScriptSuite tss =
										new TextScriptSuite(name, childSuite, childBaseURI, childBaseIO);
									addTest(tss);
								}
								else {
									throw new IllegalArgumentException(errMsg + "No script filename");
								}
							}
							else {
								throw new IllegalArgumentException(errMsg + "Unknow command: " + cmd);
							}
						}
						else {
							throw new IllegalArgumentException(errMsg + "No test name");
						}
					}
				}
				caseCmd = in.readLine();
			}
		}
		finally {
			in.close();
		}
	}
}
