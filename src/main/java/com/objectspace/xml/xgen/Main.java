/*
 * Command-line entry point: when arguments are given it first checks that the required XML parser
 * class can be loaded, printing help and stopping if not, then hands the arguments to Xgen.main.
 */
package com.objectspace.xml.xgen;

public class Main
{
	public static void main(String args[])
	{
		boolean haveArgs = args.length != 0;

		try {
			if (haveArgs) Class.forName("com.ibm.xml.parser.Parser");
		} catch (Throwable t) {
			System.out.println("\nError - Unable to find XML parser in the CLASSPATH");
			System.out.println("The following parser is required by Dynamic XML at this point:");
			System.out.println("\n\tXML4J 2.0.x from IBM Corporation.\n");
			System.out.println("You may download your free copy of the parser from IBM's web site at the following address:");
			System.out.println("http://www.alphaworks.ibm.com/tech/xml4j");
			return;
		}

		Xgen.main(args);
	}
}
