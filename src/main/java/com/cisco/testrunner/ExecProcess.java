/*
 * Runs an external command and waits for it. Its standard output is copied to System.out as it
 * arrives, while its error output is collected in memory. A StreamPumper thread drains each pipe;
 * exec joins both after the process ends, then prints the collected errors to System.err. The
 * result is the nonzero exit code, else -1 if anything was written to standard error, else 0.
 */
package com.cisco.testrunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Process executor.
 */
public class ExecProcess
{
    /**
     * Initial capacity of the error buffer; the buffer grows as needed.
     */
    static final int OUTPUT_BUFFER_SIZE = 1024;
    static final int BUFFER_SIZE = 512;
    
    public static int exec(String cmd)
        throws IOException, InterruptedException
    {
        // Runtime.exec(String) splits the command on whitespace, so quotes do not group an
        // argument that contains spaces.
        Process p = Runtime.getRuntime().exec(cmd);
        
        BufferedInputStream out = new BufferedInputStream(p.getInputStream());
        StreamPumper outPumper = new StreamPumper(out, System.out);
        
        ByteArrayOutputStream tmpErr = new ByteArrayOutputStream(OUTPUT_BUFFER_SIZE);
        BufferedInputStream err = new BufferedInputStream(p.getErrorStream());
        StreamPumper errPumper = new StreamPumper(err, tmpErr);
        
        outPumper.start();
        errPumper.start();
        
        p.waitFor();
        
        int exitValue = p.exitValue();
        
        // Joining after waitFor lets each pumper read to the end of its stream, so the last output
        // is captured before the error size is checked.
        outPumper.join();
        errPumper.join();
        err.close();
        p.destroy();
        
        // Closing a ByteArrayOutputStream has no effect, so its bytes are still written out below.
        tmpErr.close();
        tmpErr.writeTo(System.err);
        
        if (exitValue != 0) {
            return exitValue;
        }
        else if (tmpErr.size() > 0) {
            return -1;
        }
        else {
            return 0;
        }
    }
    
    //-------------------------------------------------------------
    /** Copy stream helper class.
     */
    static class StreamPumper extends Thread 
    {
        private BufferedInputStream stream;
        private boolean endOfStream = false;
        private boolean stopSignal = false;
        private int SLEEP_TIME = 5;
        private OutputStream out;

        public StreamPumper(BufferedInputStream is, OutputStream out) {
            this.stream = is;
            this.out = out;
        }
        
        public void pumpStream() throws IOException {
            byte[] buf = new byte[BUFFER_SIZE];
            // Each call copies the result of one read of up to BUFFER_SIZE bytes; read blocks
            // until data arrives or the stream ends.
            if (!endOfStream) {
                int bytesRead = stream.read(buf, 0, BUFFER_SIZE);
                if (bytesRead > 0) {
                    out.write(buf, 0, bytesRead);
                }
                else if (bytesRead == -1) {
                    endOfStream = true; 
                }
            }
        }

        public void run() {
            try {
                // Stops at end of stream, on an interrupt or at the first IOException, sleeping 5
                // ms between reads.
                while (!endOfStream && !stopSignal) {
                    pumpStream();
                    sleep(SLEEP_TIME);
                }
            }
            catch (InterruptedException ie) {
                stopSignal = true;
                }
            catch (IOException e) {
                // ignored: stop pumping
            }
        }
    }
    
    //-------------------------------------------------------------
    
    public static void main(String[] argv)
        throws Exception
    {
        String cmd = "";
        // Arguments are rejoined with single spaces, and exec splits them again.
        for (int i = 0; i < argv.length; i++) {
            if (i > 0) {
                cmd = cmd + " ";
            }
            cmd = cmd + argv[i];
        }
        System.out.println("ExecProcess.exec(\"" + cmd + "\")");
        int r = exec(cmd);
        if (r != 0) {
            System.out.println("Exit value=" + r);
        }
    }
    
}
