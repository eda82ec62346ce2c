/*
 * Runs one command as a child process, in the given working directory and environment when set,
 * and returns everything it wrote to standard output as one string. Error output is drained on
 * another thread while standard output is read to its end, and only then does the method wait for
 * the process. On any exception the stack trace is printed, the streams are closed and null is
 * returned.
 */
package com.gl.app;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class DirCommandRunner implements ShellUtils.CommandExecutor {
    private final String workDir;
    private final String command;
    private final String[] env;

    DirCommandRunner(String workDir, String command, String[] env) {
        super();
        this.workDir = workDir;
        this.command = command;
        this.env = env;
    }

    @Override
    public String execute() {
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader is = null;
        InputStream in = null;
        DataOutputStream os = null;
        try {
            // With a null workDir the child starts in the current process's working directory.
            if (workDir != null) {
                process = Runtime.getRuntime().exec(this.command, env,
                        new File(workDir));
            } else {
                process = Runtime.getRuntime().exec(this.command, env);
            }
            // Its error output is read away meanwhile, so a full error pipe cannot stall the child.
            StreamUtil.drainInBackground(process.getErrorStream());
            os = new DataOutputStream(process.getOutputStream());
            os.flush();
            in = process.getInputStream();
            is = new InputStreamReader(in);
            reader = new BufferedReader(is);
            StringBuffer sb = new StringBuffer();
            String line = null;
            String result = null;
            // readLine drops line terminators, so output "a\nb\n" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                Log.i(ShellUtils.TAG, "line= " + line);
            }
            result = sb.toString();
            // Waiting comes after reading so the child is never blocked on a full output pipe; its
            // exit status is not looked at, so a failing command still returns what it printed.
            process.waitFor();
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a caught exception, so null here means failure, while a command that
        // printed nothing returns "".
        return null;
    }
}
