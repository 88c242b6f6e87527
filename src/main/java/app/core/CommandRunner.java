package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a probe command of the device and hands back its first line of output, or null when the
 * command is not there or prints nothing.
 */
public class CommandRunner {

	public enum CommandType {
		check_su_binary(new String[] { "/system/xbin/which", "su" });

		final String[] command;

		CommandType(String[] command) {
			this.command = command;
		}
	}

	public String run(CommandType type) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(type.command);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return in.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			if (process != null) process.destroy();
		}
	}
}
