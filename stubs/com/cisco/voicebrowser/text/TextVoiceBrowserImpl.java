/*
 * Stand-in for the voice browser's text-mode interpreter, which can't be had here. It is no
 * VoiceXML interpreter: it fetches the main script named on the first line of the input file and
 * writes a Fetch line for it, then, in document order, a Play line for each <audio src> and for
 * each <prompt>'s text. It holds only the members that the test runner calls.
 */
package com.cisco.voicebrowser.text;

import com.cisco.voicebrowser.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TextVoiceBrowserImpl
{
    /** Runs with /i inputFile /o outputFile /baseURI uri /baseIO pathname; either base may be
     * null or empty.
     */
    public void run(String[] argv) throws Exception
    {
        String inFilename = null;
        String outFilename = null;
        String baseURI = null;
        String baseIO = null;
        for (int i = 0; i + 1 < argv.length; i += 2) {
            if (argv[i].equals("/i")) {
                inFilename = argv[i + 1];
            } else if (argv[i].equals("/o")) {
                outFilename = argv[i + 1];
            } else if (argv[i].equals("/baseURI")) {
                baseURI = argv[i + 1];
            } else if (argv[i].equals("/baseIO")) {
                baseIO = argv[i + 1];
            }
        }

        String mainScript;
        BufferedReader in = new BufferedReader(new FileReader(FileUtil.resolveFile(baseIO, inFilename)));
        try {
            mainScript = in.readLine();
        }
        finally {
            in.close();
        }
        // With no baseURI the main script must be absolute.
        URL context = null;
        if (baseURI != null && baseURI.length() > 0) {
            context = new URL(baseURI);
        }
        URL url = new URL(context, mainScript);

        Document doc;
        InputStream is = url.openStream();
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is, url.toString());
        }
        finally {
            is.close();
        }

        PrintStream out = new PrintStream(new FileOutputStream(FileUtil.resolveFile(baseIO, outFilename)));
        try {
            print(out, "Fetch:", url.toString());
            // All elements, in document order.
            NodeList elements = doc.getElementsByTagName("*");
            for (int i = 0; i < elements.getLength(); i++) {
                Element e = (Element) elements.item(i);
                if (e.getTagName().equals("audio") && e.hasAttribute("src")) {
                    print(out, "Play:", new URL(url, e.getAttribute("src")).toString());
                } else if (e.getTagName().equals("prompt")) {
                    String text = e.getTextContent().trim().replaceAll("\\s+", " ");
                    if (text.length() > 0) {
                        print(out, "Play:", text);
                    }
                }
            }
        }
        finally {
            out.close();
        }
    }

    /** Writes the action name in a column ten wide, then its value. */
    private void print(PrintStream out, String action, String value)
    {
        out.println(String.format("%-10s%s", action, value));
    }
}
