// Stand-in for the Java Web Start single-instance listener interface.
package javax.jnlp;

public interface SingleInstanceListener {
	void newActivation(String[] args);
}
