package com.pb.common.datafile;

import java.io.File;
import java.io.IOException;

/**
 * Reads a comma-separated table whose first line holds the column names and whose values are
 * all numbers.
 */
public class OLD_CSVFileReader {

    /**
     * Only commas separate fields. An empty or quoted field fails to parse as a number.
     */
    public TableDataSet readFileAsDouble(File file) throws IOException {
        return TableDataSet.readTable(file, ",");
    }

}
