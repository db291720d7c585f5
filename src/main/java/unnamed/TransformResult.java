/*
 * Contract for running a transformation and then reading its output as a stream.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.xml.transform.TransformerException;

public interface TransformResult {
	boolean transform2() throws IOException, TransformerException;
	BufferedInputStream openResult();
}
