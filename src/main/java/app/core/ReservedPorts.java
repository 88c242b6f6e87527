package app.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Well-known service ports in the local web server's range (1050-10000) that it must not take. */
public class ReservedPorts {

	private static final Set<Integer> PORTS = new HashSet<Integer>(Arrays.asList(
			1080, 1194, 1433, 1521, 1723, 1883, 2049, 3128, 3306, 3389, 5060, 5222, 5432, 5900, 6379, 8000, 8008, 8080, 8443, 8888, 9000, 9090));

	public static Set<Integer> getPorts() {
		return PORTS;
	}
}
