/*
 * Imports and exports entity-class domains as XML for an FLDocument. writeTo serializes one
 * DomainRecord, plus the symbols its entity classes use, under a "domain" root marked version 3.0
 * and writes it as UTF-8. readFrom parses a stream, runs it through a DocumentPipeline and checks
 * that the major version is 2 or 3. It then merges every domain element into the document's domain
 * manager under one compound edit, loads any symbols and refreshes the active domain tree. The
 * three imported sets are recreated by each readFrom and filled by the merge, so the getters
 * report what the latest import added.
 */
package unnamed;

import com.lorrerel.StorageException;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.StreamPersistable;
import com.lannetia.app.CustomSymbolsUndoableEdit;
import com.lannetia.app.DocumentCompoundEdit;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.entityclass.EntityDomains;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DomainFileHandler
    implements StreamPersistable
{
    private ResourceBundle resources;
    private FLDocument document;
    private DomainRecord classModel;
    /**
     * Null until readFrom runs; each read replaces these with fresh sets that mergeDomainElement
     * fills.
     */
    private Set importedDomains;
    private HashSet importedEntities;
    private HashSet importedSymbols;

    public DomainFileHandler(FLDocument document, DomainRecord classModel)
    {
        this.resources = FLRes.INSTANCE.bundle;

        this.document = document;
        this.classModel = classModel;
    }

    public DomainFileHandler(FLDocument document)
    {
        this.resources = FLRes.INSTANCE.bundle;

        this.document = document;
    }

    /**
     * Needs the two-argument constructor, because the record is read from classModel, which the
     * one-argument form leaves null.
     */
    @Override
    public final void writeTo(OutputStream outstream)
    {
        try {
            org.w3c.dom.Document document = XmlUtils.createDocument("domain");
            Element root = document.getDocumentElement();
            XmlUtils.setAttribute(root, "majorVersion", Integer.valueOf(3));
            XmlUtils.setAttribute(root, "minorVersion", Integer.valueOf(0));

            this.document.getDomainManager();
            DocumentFragment fragment = EntityDomains.domainToFragment(document, this.classModel);

            SymbolTable symbolTable = this.document.getSymbolManager();

            // Collects the ids of symbols used by the record's entity classes; as a set, a symbol
            // shared by several classes is exported once, and classes without a symbol are
            // skipped.
            HashSet symbolIds = new HashSet();
            for (Iterator i = this.classModel.getEntityClasses().iterator(); i.hasNext();) {
                EntityClass eclass = (EntityClass) i.next();
                Symbol symbol = eclass.getSymbol();
                if (symbol != null) symbolIds.add(symbol.getId());
            }

            // A symbols fragment is appended only when some class has a symbol, so a record of
            // symbol-free classes writes no symbols element.
            if (symbolIds.size() > 0) {
                org.w3c.dom.DocumentFragment symbolsElement = symbolTable.toFragment(document, symbolIds);
                fragment.appendChild(symbolsElement);
            }

            root.appendChild(fragment);

            String xml = XmlUtils.serializeDocument(document);
            OutputStreamWriter writer = null;
            // The writer wraps the caller's stream, so closing it in the finally block also closes
            // outstream.
            try {
                writer = new OutputStreamWriter(outstream, "UTF-8");

                writer.write(xml);
                writer.flush();
            }
            finally {
                if (writer != null)
                    writer.close();
            }
        }
        catch (Throwable thrown) {
            // passes checked exceptions on unchanged, as the signature declares none
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean readFrom(InputStream instream)
        throws StorageException
    {
        // Reset before parsing, so a failed read leaves empty sets rather than the previous
        // import's contents.
        this.importedDomains = new HashSet();
        this.importedEntities = new HashSet();
        this.importedSymbols = new HashSet();

        org.w3c.dom.Document document;
        try {
            document = XmlUtils.parseXml(instream);
        }
        catch (Exception thrown) {
            // passes the parser's checked exceptions on unchanged, as writeTo does
            throw sneakyThrow(thrown);
        }

        DocumentPipeline pipeline = new DocumentPipeline(document);
        pipeline.process();

        document = pipeline.getDocument();
        Element root = document.getDocumentElement();

        // A missing majorVersion defaults to Integer.MAX_VALUE and so is rejected as too new; only
        // versions 2 and 3 pass, and 1 is reported as too old.
        Integer majorVersion = (Integer) XmlUtils.loadAttributeValue(root, "majorVersion", Integer.valueOf(Integer.MAX_VALUE));
        if (majorVersion.intValue() > 3) {
            throw new StorageException(this.resources.getString("fl.error.file.format.too.new"));
        }

        if (majorVersion.intValue() < 2) {
            throw new StorageException(this.resources.getString("fl.error.file.format.too.old"));
        }

        EntityDomains domains = this.document.getDomainManager();

        // All merges and the symbol edit are gathered in this one compound edit, which is later
        // registered as a single undoable edit.
        DocumentCompoundEdit edit = this.document.createCommand(this.resources.getString("fl.import.domain"));
        CustomSymbolsUndoableEdit symbolsEdit = null;

        Element[] domainElements = null;
        // A "lanneTia" root holds a domains element with domain children; any other root is taken
        // to be a single domain itself, which is the form writeTo produces.
        if (root.getTagName().equals("lanneTia")) {
            NodeList domainsList = root.getElementsByTagName("domains");
            // With no domains element the import ends here, reporting success with nothing merged.
            if (domainsList.getLength() == 0) return true;

            Element domainsElement = (Element) domainsList.item(0);
            NodeList domainList = domainsElement.getElementsByTagName("domain");
            domainElements = new Element[domainList.getLength()];

            for (int i = 0; i < domainElements.length; i++) {
                domainElements[i] = ((Element) domainList.item(i));
            }
        }
        else {
            domainElements = new Element[1];
            domainElements[0] = root;
        }

        for (int i = 0; i < domainElements.length; i++) {
            Element element = domainElements[i];
            domains.mergeDomainElement(element, edit, this.importedDomains, this.importedEntities, this.importedSymbols);
        }

        // getElementsByTagName searches all descendants, so only the first symbols element
        // anywhere under the root is read.
        NodeList symbolsList = root.getElementsByTagName("symbols");
        if (symbolsList.getLength() > 0) {
            SymbolTable symbolTable = this.document.getSymbolManager();

            Element symbolsElement = (Element) symbolsList.item(0);
            NodeList symbolList = symbolsElement.getElementsByTagName("symbol");

            Vector symbols = new Vector();

            for (int i = 0; i < symbolList.getLength(); i++) {
                Element element = (Element) symbolList.item(i);
                Symbol symbol = symbolTable.loadSymbol(element);
                if (symbol != null)
                    symbols.add(symbol);
            }
            if (symbols.size() > 0) {
                Set allEntityClasses = domains.getAllEntityClasses();
                for (Iterator entityClassIterator = allEntityClasses.iterator(); entityClassIterator.hasNext();) {
                    EntityClass entityClass = (EntityClass) entityClassIterator.next();
                    Symbol symbol = entityClass.getSymbol();
                    // Entity classes whose symbol has no element yet, including those just merged,
                    // are linked to the element the symbol table now holds for that id.
                    if ((symbol != null) && (symbol.getElement() == null)) {
                        String symbolID = symbol.getId();
                        org.w3c.dom.Element symbolElement = symbolTable.getElement(symbolID);
                        symbol.setElement(symbolElement);
                    }

                }

                symbolsEdit = this.document.makeSymbolsEdit(symbols, false, false);
                edit.addEdit(symbolsEdit);
            }

        }

        // Only when a view holder exists is the edit ended, added to the undo history and the tree
        // refreshed; the move task is both stored as the edit's callback and run once now.
        DocumentHolder holder = this.document.getView().getView();

        if (holder != null)
        {
            DomainTree tree = holder.getActiveInspector();
            TreeNode rootNode = (TreeNode) tree.getTreeModel().getRoot();
            edit.setCallback(tree.createMoveTask(rootNode, rootNode));
            edit.end();
            this.document.addUndoableEdit(edit);
            tree.createMoveTask(rootNode, rootNode).run();
            if (symbolsEdit != null) {
                symbolsEdit.postChange(false);
            }
        }

        return true;
    }

    public final Set getImportedDomains()
    {
        return this.importedDomains;
    }

    public final HashSet getImportedEntities() {
        return this.importedEntities;
    }

    public final HashSet getImportedSymbols() {
        return this.importedSymbols;
    }

    /**
     * Casting to the erased type parameter lets any Throwable, checked or not, leave without a
     * throws clause; the RuntimeException return type only lets callers write throw so the
     * compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
