/*
 * Applies an XSLT stylesheet to a source file in memory: transform2 must run first to fill
 * transformedBytes, then openResult wraps those bytes in a new stream. Before a run openResult
 * returns null, and with the no-argument constructor transform2 throws IOException.
 */
package unnamed;

import com.lannetia.app.FLRes;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies an XSLT stylesheet to a file and keeps the output in memory.
 */
public final class XsltTransformer implements TransformResult {
	private InputStream stylesheet;
	private File sourceFile;
	private byte[] transformedBytes;
	
	public XsltTransformer() {}
	
	public XsltTransformer(InputStream stylesheet, File sourceFile) {
		this.stylesheet = stylesheet;
		this.sourceFile = sourceFile;
	}
	
	@Override
	public final boolean transform2() throws IOException, TransformerException {
		if (stylesheet == null)
			throw new IOException("Invalid XSLT file");
		FLRes res = FLRes.INSTANCE;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(bos);
		TransformerFactory factory = TransformerFactory.newInstance();
		// When the factory rejects the attribute, the transform still runs with the factory's
		// default handling.
		try {
			// do not load external DTDs or entities
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		} catch (IllegalArgumentException e) {
			// the factory does not support this attribute
		}
		Transformer transformer = factory.newTransformer(new StreamSource(stylesheet));
		// The whole output is buffered in bos before anything is checked.
		transformer.transform(new StreamSource(sourceFile), result);
		transformedBytes = bos.toByteArray();
		if (transformedBytes == null)
			return false;
		else {
			// Only the first 128 bytes, decoded with the platform default charset, are scanned; a
			// 300-byte output with "<error>" starting at byte 200 still returns true, and the
			// bytes remain readable through openResult either way.
			String resultString = new String(transformedBytes, 0, (transformedBytes.length > 128) ? 128 : transformedBytes.length);
			if (resultString.indexOf("<error>") != -1) {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public final BufferedInputStream openResult() {
		if (transformedBytes == null)
			return null;
		// Each call returns a new stream over the same array, so the result can be read more than
		// once.
		return new BufferedInputStream(new ByteArrayInputStream(transformedBytes));
	}

}
