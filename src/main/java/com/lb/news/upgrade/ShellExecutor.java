/*
 * Runs shell command lines by starting an sh process, or su when root is requested, and feeding
 * the lines to its standard input. execCommand wraps one line into an array for execCommands.
 * execCommands writes each line, ends the script with exit, waits for the process and then, if
 * asked, drains stdout and stderr into a CommandResult. Exceptions are printed and show up as an
 * exit code of -1 rather than being thrown.
 */
package com.lb.news.upgrade;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor
{
    /**
     * Holds the result of one run. exitCode is the shell's exit status, or -1 when nothing ran or
     * an exception came before waitFor. The two strings are null when output was not requested.
     */
    public static class CommandResult
    {
        public int exitCode;
        public String output;
        public String errorOutput;

        public CommandResult(int exitCode, String output, String errorOutput)
        {
            this.exitCode = exitCode;
            this.output = output;
            this.errorOutput = errorOutput;
        }
    }

    /**
     * Single-line form that always requests output capture.
     */
    public static CommandResult execCommand(String command, boolean root)
    {
        String[] commands = { command };
        return execCommands(commands, root, true);
    }

    /**
     * execute command and return exitCode
     * @param commands
     * @param needOutput get stdout output
     * @return CommandResult
     */
    public static CommandResult execCommands(String[] commands, boolean root, boolean needOutput)
    {
        int result = -1;
        if (commands == null || commands.length == 0) {
            // Null or empty input returns -1 without starting any process.
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader outputReader = null;
        BufferedReader errorReader = null;
        DataOutputStream os = null;
        StringBuilder outputBuffer = null;
        StringBuilder errorOutputBuffer = null;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    // Null entries are skipped rather than ending the script early.
                    continue;
                }

                // donnot use os.writeBytes(commmand), avoid chinese charset
                // error
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without the trailing exit the shell would keep reading stdin and waitFor would not
            // return.
            os.writeBytes("exit\n");
            os.flush();

            result = process.waitFor();
            // get the output
            if (needOutput) {
                outputBuffer = new StringBuilder();
                errorOutputBuffer = new StringBuilder();
                outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                String s;
                // readLine strips line breaks, so lines are joined with no separator; for example,
                // output "a\nb" yields "ab".
                while ((s = outputReader.readLine()) != null) {
                    outputBuffer.append(s);
                }
                while ((s = errorReader.readLine()) != null) {
                    errorOutputBuffer.append(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (outputReader != null) {
                    outputReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This is reached on every path, including after an exception, and ends the shell
            // process.
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result,
                outputBuffer == null ? null : outputBuffer.toString(),
                errorOutputBuffer == null ? null : errorOutputBuffer.toString());
    }
}
