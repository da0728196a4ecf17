/*
 * Runs shell commands through a single sh or su process and collects the exit code and output into
 * a CommandResult. The commands are written to the shell's stdin, each followed by a newline, and
 * then "exit" is sent. Two reader threads drain stdout and stderr while the caller waits. When
 * both threads finish, all streams are closed and the process is destroyed.
 */
package com.lordara.base.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * shell命令工具
 */
public class ShellUtils {
    private static final int[] keys = {18050, 36261, 48412, 35881, 32346, 23155, 6720, 20976};

    public static int[] getKeys() {
        return keys;
    }

    /**
     * 执行单个命令
     *
     * @param command command
     * @param asRoot  是否以root用户执行
     * @return 命令执行结果
     */
    public static CommandResult execCommand(String command, boolean asRoot) {
        return execCommands(new String[]{command}, asRoot, true);
    }

    /**
     * 运行命令
     *
     * @param commands  命令列表
     * @param asRoot    是否以root用户执行
     * @param needReply 是否需要返回执行的结果
     * @return 命令执行的结果，若失败返回结果的exitCode将为-1
     */
    public static CommandResult execCommands(String[] commands, boolean asRoot, boolean needReply) {
        // Stays -1 for null or empty input, and also when an exception is thrown before waitFor
        // returns.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        DataOutputStream os = null;
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        // "su" asks for root. Where su is unavailable, exec throws and the result keeps exit code
        // -1.
        String cmd = asRoot ? "su" : "sh";
        try {
            process = Runtime.getRuntime().exec(cmd);
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped. Each command is sent as bytes in the platform's
                // default charset.
                if (command != null) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            // Without the final exit, the shell would keep reading stdin and waitFor would never
            // return.
            os.writeBytes("exit\n");
            os.flush();
            if (needReply) { // 读取命令输出
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            // Both pipes are read while the process runs, reply or not, so a command that fills
            // its output pipe is not blocked before exiting.
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            Thread successReader = readLines(successResult, successMsg);
            Thread errorReader = readLines(errorResult, errorMsg);
            // The reader threads are joined after waitFor, so every remaining line is appended
            // before the messages are built.
            result = process.waitFor();
            successReader.join();
            errorReader.join();
        } catch (Exception e) {
            // do nothing
        } finally {
            // Closing happens whether or not an exception occurred. destroy is then called even on
            // a process that has already exited.
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // successMsg and errorMsg are null when needReply is false or input was empty; otherwise
        // they hold the collected text.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null
                : errorMsg.toString());
    }

    /**
     * Reads reader to its end on a new thread, appending each line to msg unless msg is null.
     */
    private static Thread readLines(final BufferedReader reader, final StringBuilder msg) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        if (msg != null) {
                            // Lines are appended with their line breaks removed, so output of
                            // several lines comes back as one run-together string.
                            msg.append(line);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        return thread;
    }

    /**
     * 命令执行的返回结果
     */
    public static class CommandResult {

        /**
         * The process exit status, or -1 when the command could not be run or waited for.
         */
        public int exitCode;                    //执行的exitCode
        public String successMsg;                //执行成功后的消息
        public String errorMsg;                    //执行失败后的消息

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
