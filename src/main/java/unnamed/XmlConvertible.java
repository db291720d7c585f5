package unnamed;

/**
 * Marks a class that saves itself to XML and is read back through its static
 * <code>fromElement(Element)</code> method (see XmlUtils.invokeFromElement).
 */
public interface XmlConvertible
{
}
