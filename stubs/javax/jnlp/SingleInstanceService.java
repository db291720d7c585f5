// Stand-in for the Java Web Start single-instance service interface.
package javax.jnlp;

public interface SingleInstanceService {
	void addSingleInstanceListener(SingleInstanceListener listener);

	void removeSingleInstanceListener(SingleInstanceListener listener);
}
