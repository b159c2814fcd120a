/*
 * Runs a text script suite and writes the results as an HTML report. run reads the command line,
 * fills a missing baseURI or baseIO from the properties file, opens the report file as out and
 * hands a TextScriptSuite to doRun. doRun writes the page head, style sheet and a JavaScript
 * viewer function, runs the suite through the JUnit text runner and closes the page. print writes
 * the summary, then printErrorsList and printErrorsDetail write two tables whose numbered anchors
 * link to each other. The fields are shared state that run sets before doRun reads them.
 */
package com.cisco.testrunner;

import com.cisco.voicebrowser.core.PropConfig;
import com.cisco.voicebrowser.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;

import junit.framework.Test;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class TestRunner extends junit.textui.TestRunner 
{
    public static final String PROPERTIES_FILENAME = "Voicebrowser.properties";

	/**
	 * Report stream; it stays System.out until run replaces it with the report file, so calling
	 * doRun without run writes the HTML to the console.
	 */
	protected PrintStream out = System.out;
    // set by processCommandLine or initConfig
    protected String baseURI;
    protected String baseIO;
    // set by processCommandLine
    protected String scriptFilename;
    /**
     * When this is not given on the command line, processCommandLine derives it from
     * scriptFilename.
     */
    protected String reportFilename;
    // set by initConfig
    protected PropConfig cfg;

    //-------------------------------------------------------------
    
    /** Constructs a TestRunner.
     */
    TestRunner() 
    {
        // Gives System.err to the base JUnit runner as its stream, keeping its output apart from
        // the HTML written to out.
        super(System.err);
    }
    
    //-------------------------------------------------------------
    
    public TestResult doRun(Test suite, boolean wait) 
    {
        out.println("<html>");
        out.println("<head>");
        out.println("  <style type='text/css'>");
        out.println("    a:link       { color: rgb(153,153,153) }");
        out.println("    a:visited    { color: rgb(153,0,0) }");
        out.println("    a:active     { color: rgb(102,102,102) }");
        out.println("    body         { color: rgb(0,0,0); background-color: rgb(255,255,255) }");
        out.println("    h1           { color: rgb(0,0,0) }");
        out.println("    h2, marquee  { color: rgb(0,0,0) }");
        out.println("    h3           { color: rgb(0,0,0) }");
        out.println("    h4           { color: rgb(0,0,0) }");
        out.println("    h5           { color: rgb(0,0,0) }");
        out.println("    h6           { color: rgb(0,0,0) }");
        out.println("    button       { background-color: rgb(0,0,0); color: white; border-color: rgb(204,204,204) }");
        out.println("    label        { color: rgb(0,0,0) }");
        out.println("    textarea     { color: black; border-color: rgb(102,102,102) }");
        out.println("    fieldset     { color: black; border-color: rgb(102,102,102) }");
        out.println("    legend       { color: rgb(0,0,0) }");
        out.println("    select       { color: black; border-color: rgb(102,102,102) }");
        out.println("    table        { table-border-color-light: rgb(204,204,204); table-border-color-dark:");
        out.println("                   rgb(102,102,102); color: rgb(0,0,0); border-color:");
        out.println("                   rgb(102,102,102) }");
        out.println("    caption      { color: rgb(0,0,0) }");
        out.println("    th           { color: rgb(0,0,0) }");
        out.println("    hr           { color: rgb(0,0,0) }");
        out.println("    td           { border-color: rgb(102,102,102) }");
        out.println("    body         { font-family: Arial, Arial, Helvetica }");
        out.println("    h1           { font-family: Arial, Arial, Helvetica; font-weight: normal; font-style: normal; font-size: 24pt }");
        out.println("    h2           { font-family: Arial, Arial, Helvetica; font-weight: normal; font-style: normal; font-size: 18pt }");
        out.println("    h3           { font-family: Arial, Arial, Helvetica; font-weight: normal; font-style: normal; font-size: 14pt }");
        out.println("    h4           { font-family: Arial, Arial, Helvetica; font-weight: normal; font-style: normal; font-size: 12pt }");
        out.println("    h5           { font-family: Arial, Arial, Helvetica; font-weight: normal; font-style: normal; font-size: 10pt }");
        out.println("    h6           { font-family: Arial, Arial, Helvetica; font-weight: normal; font-style: normal; font-size: 8pt }");
        out.println("    button       { font-size: 8pt; font-family: Arial, Arial, Helvetica; font-style: normal; border-style: solid; border-width: 1pt }");
        out.println("    label        { font-size: 8pt; font-family: Arial, Arial, Helvetica; font-style: normal }");
        out.println("    textarea     { font-size: 8pt; font-family: Arial, Arial, Helvetica; font-style: normal; border-style: solid; border-width: 1pt }");
        out.println("    fieldset     { font-size: 8pt; font-family: Arial, Arial, Helvetica; font-style: normal; border-style: solid; border-width: 1pt }");
        out.println("    legend       { font-size: 8pt; font-family: Arial, Arial, Helvetica; font-style: normal }");
        out.println("    select       { font-size: 8pt; font-family: Arial, Arial, Helvetica; font-style: normal; border-style: solid; border-width: 1pt }");
        out.println("    table        { font-family: Arial, Arial, Helvetica; font-style: normal }");
        out.println("    caption      { font-size: 14pt; font-family: Arial, Arial, Helvetica; font-style: normal }");
        out.println("    th           { font-family: Arial, Arial, Helvetica; font-style: normal }");
        out.println("    marquee      { font-size: 14pt; font-family: Arial, Arial, Helvetica }");
        out.println("  </style>");
        out.println("</head>");
        out.println("");
        out.println("<script lang=\"JavaScript\">");
        // The viewer opens one window named detail and fills it with frames: the script on top,
        // the input below it, then expect and output side by side. printDetail passes the four
        // paths in that order.
        out.println("function openwindow(s_src, i_src, e_src, o_src)");
        out.println("{");
        out.println("  var w = window.open(");
        out.println("    '',     // no URL");
        out.println("    'detail',");
        out.println("    'resizable,status'); // Features");
        out.println("  w.focus();");
        out.println("");
        out.println("  var d = w.document;    // We use this variable to save typing!");
        out.println("  d.write('<html>');");
        out.println("  d.write('<frameset rows=\"30%,15%,*\">');");
        out.println("  d.write('  <frame name=\"script\" scrolling=\"auto\" src=\"' + s_src + '\">');");
        out.println("  d.write('  <frame name=\"input\" scrolling=\"auto\" src=\"' + i_src + '\">');");
        out.println("  d.write('  <frameset cols=\"50%,*\">');");
        out.println("  d.write('    <frame name=\"expect\" scrolling=\"yes\" src=\"' + e_src + '\">');");
        out.println("  d.write('    <frame name=\"output\" scrolling=\"yes\" src=\"' + o_src + '\">');");
        out.println("  d.write('  </frameset>');");
        out.println("  d.write('</frameset>');");
        out.println("  d.write('</html>');");
        out.println("  d.close();");
        out.println("}");
        out.println("</script>");
        out.println("");
        out.println("<body>");
        out.println("<h1>TestRunner Report</h1>");
        out.println("<hr size='4'>");
        out.println("<p>Date: " + new Date() + "<br>");
        // html throws on null; scriptFilename is set when run went through processCommandLine,
        // which exits without it.
        out.println("Suite: <a href='" + html(scriptFilename) + "'>" + html(scriptFilename) + "</a></p>");
        // The suite runs between the page head and the closing tags, so anything written to out
        // during the run lands inside the body.
        TestResult r = super.doRun(suite, wait);
        out.println("<p style='height:1000px'/> <!-- space to the end to ensure <a> label works -->");
        out.println("</body>");
        out.println("</html>");
        return r;
    }
    
    public void printErrorsList(TestResult result) {
        out.println("<table border='1' cellspacing='0' cellpadding='3' bordercolor='#808080'>");
        out.println("<tr><th colspan='3' align='left' bgcolor='#C0C0C0'>Summaries</th></tr>");
        // Numbering runs on from errors into failures, and printErrorsDetail counts the same way.
        // With two errors and one failure the links are l_error_1, l_error_2 and l_fail_3, and
        // each one reaches its detail row.
        int i = 1;
	    for (Enumeration e= result.errors(); e.hasMoreElements(); i++) {
            TestFailure failure= (TestFailure) e.nextElement();
            out.print("<tr>");
            // String.valueOf turns a null test into the text null, so html never receives null.
            out.print("<td>"+i+"</td><td>"+html(String.valueOf(failure.failedTest()))+"</td>");
            out.print("<td><a href='#l_error_"+i+"'><font color='red'>error</font></a></td>");
            out.println("</tr>");
        }

        for (Enumeration e= result.failures(); e.hasMoreElements(); i++) {
            TestFailure failure= (TestFailure) e.nextElement();
            out.print("<tr>");
            out.print("<td>"+i+"</td>");
            out.print("<td>"+html(String.valueOf(failure.failedTest()))+"</td>");
            out.print("<td><a href='#l_fail_"+i+"'><font color='red'>failed</font></a></td>");
            out.println("</tr>");
        }
        out.println("</table>");
    }
    
    /**
     * Puts a backslash before every occurrence of ch; the buffer is sized for the case where every
     * character gets one.
     */
    private String escape(String s, char ch)
    {
        StringBuffer sb = new StringBuffer(s.length()*2);
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ch) {
                sb.append('\\').append(s.charAt(i));
            } else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Writes &, <, > and ' as entities, so names, traces and paths show as text in the report and
     * stay inside its single-quoted attributes.
     */
    private static String html(String s)
    {
        // & is replaced first; otherwise the & of each entity added after it would be escaped
        // again. For example, a<b&c becomes a&lt;b&amp;c.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
    
    public void printDetail(int index, String label, TestFailure failure)
    {
        // label matches the href that printErrorsList wrote for the same index.
        out.println("<tr><td><a name='" + label + "'/>");
        // title
        out.println("<pre>");
        out.println(Integer.toString(index)+": "+html(String.valueOf(failure.failedTest())));
        Throwable t= failure.thrownException();
        out.println(html(getFilteredTrace(t)));
        out.println("</pre>");
        Test test = failure.failedTest();
        // Only TestVoiceBrowser tests get the row of links and the View button; other tests show
        // just the title and trace.
        if (test instanceof TestVoiceBrowser) {
            TestVoiceBrowser vt = (TestVoiceBrowser) test;
            // row
            String mainScript = "";
            try {
                URL ctx = null;
                // With no baseURI, ctx stays null and mainScript must be an absolute URL. A
                // relative one throws MalformedURLException, and its message is shown in place of
                // the link.
                if (vt.baseURI != null && vt.baseURI.length() > 0) {
                    ctx = new URL(vt.baseURI);
                }
                URL mainURI = new URL(ctx, vt.mainScript);
                mainScript = mainURI.toString();
            } catch (MalformedURLException e) {
                mainScript = e.getMessage();
            }
            // The input, expect and output paths are resolved against the test's own baseIO.
            File inFile = FileUtil.resolveFile(vt.baseIO, vt.inFilename);
            File exFile = FileUtil.resolveFile(vt.baseIO, vt.exFilename);
            File outFile = FileUtil.resolveFile(vt.baseIO, vt.outFilename);
            String inFilename = inFile.getPath();
            String exFilename = exFile.getPath();
            String outFilename = outFile.getPath();
            out.println("<table style='font-size: 80%' border='0'><tr>");
            out.println("<td valign='top'><a href='"+html(mainScript)+"'>main script</a></td>");
            out.println("<td valign='top'><a href='"+html(inFilename)+"'>input</a></td>");
            out.println("<td valign='top'><a href='"+html(exFilename)+"'>expect</a></td>");
            out.println("<td valign='top'><a href='"+html(outFilename)+"'>output</a></td>");
            
            out.print("<td valign='top'><form>");
            out.print("<input style='font-size: 80%' type='button' value='View' ");
                out.print("onclick='javascript:openwindow(");
                // The paths are written inside double-quoted JavaScript strings, hence the
                // backslash escaping, within a single-quoted attribute, hence html.
                out.print("\""+html(escape(escape(mainScript,'\\'),'"'))+"\",");
                // Backslashes are escaped before quotes, so a path a\b"c becomes a\\b\"c and the
                // backslash added for the quote is not doubled.
                out.print("\""+html(escape(escape(inFilename,'\\'),'"'))+"\",");
                out.print("\""+html(escape(escape(exFilename,'\\'),'"'))+"\",");
                out.print("\""+html(escape(escape(outFilename,'\\'),'"'))+"\" ");
                // These characters close the openwindow call and then the single-quoted onclick
                // attribute.
                out.print(");'");
            out.print(">");
            out.println("</form></td>");
    
            out.println("</tr></table>");
        }
        out.println("</td></tr>");
    }
    
    public void printErrorsDetail(TestResult result) {
        out.println("<table border='1' cellspacing='0' cellpadding='3' bordercolor='#808080'>");
        out.println("<tr><th align='left' bgcolor='#C0C0C0'>Details</th></tr>");
        int i = 1;
	    for (Enumeration e= result.errors(); e.hasMoreElements(); i++) {
            TestFailure failure= (TestFailure) e.nextElement();
            // The labels come from the same counter scheme as printErrorsList, which ties each
            // summary link to its row here.
            printDetail(i, "l_error_"+i, failure);
        }

        for (Enumeration e= result.failures(); e.hasMoreElements(); i++) {
            TestFailure failure= (TestFailure) e.nextElement();
            printDetail(i, "l_fail_"+i, failure);
        }
        out.println("</table>");
    }

    public synchronized void print(TestResult result)
    {
        out.println("<p>");
	    out.println("Tests run: "+result.runCount()+"<br>");
	    if (result.wasSuccessful()) {
		    out.print("OK");
		    out.print(" (" + result.runCount() + " tests)");
        } else {
            out.println("There was "+result.failureCount()+
                " failure" +
                " and "+result.errorCount()+
                " errors."
            );
	    }
	    out.println("</p>");
	    
	    // The summary table comes before the details, so its links point forward to the anchors
	    // that printErrorsDetail writes.
	    printErrorsList(result);
	    out.println("<p style='height=24'/>");
	    printErrorsDetail(result);
    }

    //-------------------------------------------------------------
    /** Process command line. */
    private void processCommandLine(String[] argv)
    {
        // Options may appear anywhere. The first other argument is the suite file, the second is
        // the report file, and any further ones are ignored.
        for (int i = 0; i < argv.length; i++) {
            String arg = argv[i];
            
            if (arg.equals("/?")) {
                printUsage();
            } else if (arg.equals("/baseURI")) {
                i++;
                // printUsage exits, so argv is never read past its end when an option's value is
                // missing.
                if (i >= argv.length) {
                    printUsage();
                }
                baseURI = argv[i];
            } else if (arg.equals("/baseIO")) {
                i++;
                if (i >= argv.length) {
                    printUsage();
                }
                baseIO = argv[i];
            } else if (scriptFilename == null) {
                scriptFilename = arg;
            } else  if (reportFilename == null) {
                reportFilename = arg;
            }
        }
        // Without a suite file name, printUsage ends the program.
        if (scriptFilename == null || scriptFilename.length() <= 0) {
            printUsage();
        }
        if (reportFilename == null || reportFilename.length() <= 0) {
            // Without a report name, one is derived: tests/basic.suite gives
            // tests/basic.report.html. A file name with no dot, or only a leading one, gets the
            // suffix appended; dots in the folder part don't count.
            int index = scriptFilename.lastIndexOf('.');
            // start is the index just past the last / or \, or 0 when there is none. For .hidden,
            // index 0 is not past start, so .report.html is appended to the whole name.
            int start = Math.max(scriptFilename.lastIndexOf('/'), scriptFilename.lastIndexOf('\\')) + 1;
            reportFilename = (index > start ? scriptFilename.substring(0, index) : scriptFilename)
                + ".report.html";
        }
    }

    /**
     * Always ends the program with exit code -1; the callers above rely on it not returning.
     */
    private void printUsage()
    {
        System.out.println("Usage: java " + getClass().getName() + " [options] suite_filename [report_filename]");
        System.out.println("  options:");
        System.out.println("  /?                show help");
        System.out.println("  /baseURI uri      base URI (overrides baseURI property)");
        System.out.println("  /baseIO pathname  base IO path (overrrides baseIO property)");
        System.exit(-1);
    }

    /** Initialize configuration properties. */
    private void initConfig() throws IOException
    {
        cfg = new PropConfig();
        cfg.load(PROPERTIES_FILENAME);
        // Command-line values take precedence; the properties file fills only a missing or empty
        // baseURI or baseIO.
        if (baseURI == null || baseURI.length() <= 0) {
            baseURI = cfg.getParameter("com.cisco.voicebrowser.baseURI", null);
        }
        if (baseIO == null || baseIO.length() <= 0) {
            baseIO = cfg.getParameter("com.cisco.voicebrowser.baseIO", null);
        }
    }

    /** Run testing with given parameters. */
    public void run(String[] argv) 
        throws Exception
    {
        // process command line first
        processCommandLine(argv);
        // Must run after processCommandLine so that it can tell which values the options already
        // set.
        initConfig();
        // setup report output stream
        File file = FileUtil.resolveFile(baseIO, reportFilename);
        out = new PrintStream(new FileOutputStream(file));
        // This banner goes to the console, not to the report.
        System.out.println("TestRunner [" + new Date() + "]");
        System.out.println("  script : " + scriptFilename);
        System.out.println("  report : " + file);
        System.out.println("  baseURI: " + baseURI);
        System.out.println("  baseIO : " + baseIO);
        System.out.println();
        // start test
        TestSuite tss = new TextScriptSuite(scriptFilename, scriptFilename, baseURI, baseIO);
        // With wait false, the base runner does not pause for the user after the run.
        doRun(tss, false);
    }

    /** Testing entry.
     */
    public static void main(String[] argv)
    {
        try {
            new TestRunner().run(argv);
        }
        catch (Exception e) {
            // Failures are printed here and the exit value tells the caller the run failed.
            e.printStackTrace();
            System.exit(-1);
        }
    }

}
