// Stand-in for the Java Web Start service registry. This program never runs under Web Start,
// so no service is available and every lookup throws UnavailableServiceException.
package javax.jnlp;

public final class ServiceManager {
	private ServiceManager() {
	}

	public static Object lookup(String name) throws UnavailableServiceException {
		throw new UnavailableServiceException(name);
	}
}
