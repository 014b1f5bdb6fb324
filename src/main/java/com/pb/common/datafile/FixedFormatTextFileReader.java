package com.pb.common.datafile;

import java.io.File;
import java.io.IOException;

/**
 * Reads a text table whose first line holds the column names and whose columns are separated
 * by blanks, so a fixed-width file with a blank between its fields reads too.
 */
public class FixedFormatTextFileReader {

    /**
     * Any run of whitespace separates fields, so tabs and repeated blanks count as one separator
     * and no field can be empty.
     */
    public TableDataSet readFile(File file) throws IOException {
        return TableDataSet.readTable(file, "\\s+");
    }

}
