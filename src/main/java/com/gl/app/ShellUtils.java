package com.gl.app;

/**
 * Shell command runners (ShellCommandRunner, DirCommandRunner) share this tag and interface.
 */
public class ShellUtils {
	public static final String TAG = "ShellUtils";

	// 执行一条命令, 返回输出 (失败时为 null)
	public interface CommandExecutor {
		String execute();
	}
}
