/*
 * Splits a command line into tokens and hands them out one at a time through the Enumeration
 * methods. Tokens are separated by spaces, and a token that opens with a double quote runs to the
 * next double quote, so it may hold spaces; the quotes are dropped. Both hasMoreElements and
 * nextElement first call skipDelimiters, which moves the shared cursor and may switch quote mode
 * on. nextElement then reads the token and switches quote mode off.
 */
package com.cisco.testrunner;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Command line parser.  Parses a command line into tokens.
 */
public class CommandParser implements Enumeration
{
    private String str;
    /**
     * Every character of this string counts as a delimiter; only the space is listed.
     */
    private String delim = " ";
    private char quot = '"';
    /**
     * True from the moment an opening quote is consumed until the quoted token is read, so further
     * skipDelimiters calls in between leave the spaces inside the quotes alone.
     */
    private boolean quoteMode = false;
    
    /**
     * Scan position in str; after nextElement it sits just past the token or its closing quote.
     */
    private int charIndex;
    private int len;
    /**
     * Count of tokens returned so far, so it is 1 after the first token.
     */
    private int index;
    
    /** Create a command parser of the specified line.
     * @param str the command line
     */
    public CommandParser(String str)
    {
        this.str = str;
        this.charIndex = 0;
        this.index = 0;
        // A null line throws NullPointerException here.
        this.len = str.length();
    }
    
    /** Skip delimiters.
     */
    private void skipDelimiters()
    {
        if (charIndex >= len) {
            return;
        }
        if (quoteMode) {
            // quote mode: no delimiters
            return;
        }
        
        while (charIndex < len && delim.indexOf(str.charAt(charIndex)) >= 0) {
            charIndex++;
        }
        // A quote is only recognised at the start of a token; a quote inside a word stays part of
        // it.
        if (charIndex < len) {
            // detect quote
            if (str.charAt(charIndex) == quot) {
                charIndex++;
                quoteMode = true;
            }
        }
    }
    
    /** Get next token.
     * @throw NoSuchElementException if no more elements.
     */
    public Object nextElement()
    {
        skipDelimiters();
        if (charIndex >= len) {
            throw new NoSuchElementException();
        }
        
        index++;
        int start = charIndex;
        
        if (quoteMode) {
            while (charIndex < len && str.charAt(charIndex) != quot) {
                charIndex++;
            }
            int end = charIndex;
            
            // skip closing quot
            quoteMode = false;
            // With no closing quote, the token runs to the end of the line.
            if (charIndex < len) {
                charIndex++;
            }
            return str.substring(start, end);
        } else {
            while (charIndex < len && delim.indexOf(str.charAt(charIndex)) < 0) {
                charIndex++;
            }
            return str.substring(start, charIndex);
        }
    }
    
    /** Has more elements.
     */
    public boolean hasMoreElements()
    {
        skipDelimiters();
        return charIndex < len;
    }
    
    /** Get current token index.
     */
    public int getIndex()
    {
        return index;
    }
    
    /** Get current character index.
     */
    public int getCharIndex()
    {
        return charIndex;
    }
    
    //-----------------------------------------------------------
    
    /** Test.
     */
    public static void test(String str)
    {
        int count = 0;
        
        System.out.println("\nString:");
        System.out.println(str);
        CommandParser cp = new CommandParser(str);
        while (cp.hasMoreElements()) {
            count++;
            String t = (String) cp.nextElement();
            System.out.println("  " + (cp.getIndex()-1) + ": '" + t + "'");
        }
        System.out.println("Count=" + count);
    }
    
    /** Test main.
     */
    public static void main(String[] argv)
    {
        test(""); 
        test("open file");
        test("open /o \"my file\"");
        test("\"open file\" /o /maxtime 4000");
        // Yields open and then an empty token, since the two quotes enclose nothing.
        test("open \"\"");
    }

}
