/*
 * Runs one command line through Runtime.exec and collects its output. run() starts two threads
 * that drain stdout and stderr line by line, so the child cannot stall on a full pipe. It then
 * waits for the process to exit and for both readers to finish before it joins the text. The exit
 * code and both streams are kept in fields that the getters return after run; any exception makes
 * run return null.
 */
package com.galroro.onegbrammemorybooster.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RunScript {

    /**
     * Runtime.exec(String) splits this on whitespace and runs it without a shell, so quotes, pipes
     * and redirects are not interpreted.
     */
    private String command;
    public RunScript(String command) {
        this.command = command;
    }

    private String stdout;
    private String stderr;
    private int retvalue;

    public static String runIt(String com) {
        return new RunScript(com).run();
    }

    public String run() {
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);

            // Read the output of the Process
            final StringBuilder stdoutBuilder = new StringBuilder();
            // A final copy is needed because the anonymous readers below capture it.
            final Process f_process = process;
            Runnable stdout_reader = new Runnable() {
                public void run() {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(f_process.getInputStream()), 8192);

                    while (true) {
                        String line;
                        try {
                            line = bufferedReader.readLine();
                            if (line == null) break;
                            // readLine strips line endings, and each line gets "\n" back, so
                            // "\r\n" becomes "\n" and non-empty output ends with a newline.
                            stdoutBuilder.append(line).append("\n");
                        } catch (IOException e) {
                            // On a read error the trace is printed and the text read so far is
                            // kept.
                            e.printStackTrace();
                            break;
                        }
                    }

                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        // ignore exceptions on close
                    }
                }
            };
            Thread stdoutThread = new Thread(stdout_reader);
            stdoutThread.start();

            final StringBuilder stderrBuilder = new StringBuilder();
            Runnable stderr_reader = new Runnable() {
                public void run() {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(f_process.getErrorStream()), 8192);

                    while (true) {
                        String line;
                        try {
                            line = bufferedReader.readLine();
                            if (line == null) break;
                            stderrBuilder.append(line).append("\n");
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        // ignore exceptions on close
                    }
                }
            };

            Thread stderrThread = new Thread(stderr_reader);
            stderrThread.start();

            // Blocks until the process exits. Both readers were started earlier, so the pipes keep
            // draining while this waits.
            retvalue = process.waitFor();
            // The builders are read only after both reader threads have ended, so nothing is still
            // appending to them.
            while(stdoutThread.isAlive()) { Thread.sleep(50); }
            // Waits for stderr to be read fully too.
            stderrThread.join();

            stdout = stdoutBuilder.toString();
            stderr = stderrBuilder.toString();

            // stdout comes first and stderr second, not in time order, e.g. "a\n" and "err\n" →
            // "a\nerr\n".
            return stdout + stderr;
        }
        catch(IOException ex) { return null; }
        catch (InterruptedException e) { return null; }
        catch (Exception e) { return null; }
    }

    public String getCommand() {
        return command;
    }

    public String getStdout() {
        return stdout;
    }

    public String getStderr() {
        return stderr;
    }

    /**
     * Stays 0 before run, and also when run fails before waitFor returns.
     */
    public int getRetvalue() {
        return retvalue;
    }
}
