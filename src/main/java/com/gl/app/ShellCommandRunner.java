/*
 * Starts a command, writes the given input to its standard input as one line followed by an "exit"
 * line, and returns all of its standard output joined into one string. This suits a shell-like
 * command that reads lines until told to exit. Error output is drained on another thread; on an
 * exception the message is logged, the streams are closed and the result stays null unless it was
 * already built.
 */
package com.gl.app;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ShellCommandRunner implements ShellUtils.CommandExecutor {

    private final String command;
	private final String input;

    ShellCommandRunner(String command, String input) {
        super();
        this.command = command;
		this.input = input;
    }

    @Override
    public String execute() {
        String result = null;
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader is = null;
        DataOutputStream os = null;
        InputStream in = null;
        try {
            // The single-string form of exec splits the command on whitespace and passes no
            // directory or environment, so the child inherits this process's.
            process = Runtime.getRuntime().exec(command);
            // As in DirCommandRunner, its error output is read away meanwhile.
            StreamUtil.drainInBackground(process.getErrorStream());
            os = new DataOutputStream(process.getOutputStream());
            // A null input is written as the text "null" followed by a newline.
            os.writeBytes(input + "\n");
            os.flush();
			// For a shell reading its standard input, "exit" ends it, which closes its output and
			// lets the read loop below reach end of stream instead of waiting.
			os.writeBytes("exit\n");
           os.flush();
			
			in = process.getInputStream();
            is = new InputStreamReader(in);
            reader = new BufferedReader(is);
            StringBuffer sb = new StringBuffer();
            String line = null;
            // Line terminators are dropped and lines are joined with no separator.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                Log.i(ShellUtils.TAG, "line= " + line);
            }
            result = sb.toString();
            process.waitFor();

		} catch (Exception ex) {
            // An exception from waitFor comes after result was set, so the output read so far is
            // still returned; earlier failures return null.
            Log.i(ShellUtils.TAG, "adbshellexecute ex =" + ex.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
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
        }
        return result;
    }

}
