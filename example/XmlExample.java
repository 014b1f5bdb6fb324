import com.objectspace.xml.IXml;
import com.objectspace.xml.Xml;

import example.catalog.IBook;
import example.catalog.ICatalog;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Opens a catalog document into the classes that xgen generated from catalog.dtd, reads and
 * changes a few values, and saves it: to the file given as second argument, else to stdout.
 */
public class XmlExample
{
	public static void main(String[] args) throws Exception
	{
		// args[0] is the catalog document. The package names where the classes generated from the
		// DTD are found.
		IXml xml = Xml.openDocument("example.catalog", new File(args[0]));
		ICatalog catalog = (ICatalog) xml.getRoot();

		// The catalog must have at least two books, because books 0 and 1 are both read.
		IBook first = catalog.getBookAt(0);
		System.out.println("title: " + catalog.getTitle());
		System.out.println("first book: " + first.getName() + ", price " + first.getPrice());
		IBook second = catalog.getBookAt(1);
		// The see-also IDREF is resolved through the document's ID binding, so the book it names
		// must carry that ID.
		IBook seeAlso = (IBook) second.getSeeAlsoReference(xml.getIDRefBinding());
		System.out.println("second book refers to: " + seeAlso.getName());

		first.setPrice("19.95");
		second.addAuthor("Dee Park");

		if (args.length > 1) {
			xml.saveDocument(new File(args[1]));
			System.out.println("saved " + args[1]);
		} else {
			// The writer wraps System.out and is only flushed, not closed, so stdout stays open
			// for later use.
			Writer out = new OutputStreamWriter(System.out);
			xml.saveDocument(out);
			out.write(System.lineSeparator());
			out.flush();
		}
	}
}
