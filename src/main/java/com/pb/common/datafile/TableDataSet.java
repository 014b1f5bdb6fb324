package com.pb.common.datafile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A table of named columns of numbers.
 */
public class TableDataSet {

    /**
     * Empty by default, so a table built with no arguments has no columns and every lookup throws.
     */
    private String[] columnLabels = new String[0];
    private double[][] columns = new double[0][];

    public TableDataSet(){
    }

    /**
     * @param columnLabels the column names
     * @param columns the values, one array per column
     */
    private TableDataSet(String[] columnLabels, double[][] columns){
        this.columnLabels = columnLabels;
        this.columns = columns;
    }

    /**
     * Returns the column of that name; an unknown name is an error that names it.
     */
    public double[] getColumnAsDoubleFromDouble(String columnName){
        // When labels repeat, the first match wins. The caller gets the table's own array, not a
        // copy.
        for(int i=0;i<columnLabels.length;++i){
            if(columnLabels[i].equals(columnName)) return columns[i];
        }
        throw new RuntimeException("No column named "+columnName+" in table");
    }

    /**
     * Reads a text table of numbers whose first line holds the column names, with the fields of
     * each line separated by the given pattern.
     */
    static TableDataSet readTable(File file, String separator) throws IOException {
        // The reader is closed in finally, even when a line fails.
        BufferedReader in = new BufferedReader(new FileReader(file));
        try{
            String header = in.readLine();
            if(header == null) throw new IOException("Empty table file "+file);
            // The header is trimmed before splitting so leading blanks do not create an empty
            // first label under \s+.
            String[] labels = header.trim().split(separator);
            for(int i=0;i<labels.length;++i){
                labels[i] = labels[i].trim();
            }
            ArrayList<double[]> rows = new ArrayList<double[]>();
            String line;
            while((line = in.readLine()) != null){
                if(line.trim().length()==0) continue;
                String[] fields = line.trim().split(separator);
                // Every row must have exactly one value per label.
                if(fields.length != labels.length){
                    throw new IOException("Line "+(rows.size()+2)+" of "+file+" has "+fields.length+" values for "+labels.length+" columns");
                }
                double[] row = new double[fields.length];
                for(int i=0;i<fields.length;++i){
                    try{
                        row[i] = Double.parseDouble(fields[i].trim());
                    }catch(NumberFormatException e){
                        throw new IOException("Line "+(rows.size()+2)+" of "+file+": "+fields[i].trim()+" is not a number");
                    }
                }
                rows.add(row);
            }
            // Rows are turned into one array per column: columns[c][r] is column c of data row r.
            // With no data rows, every column has length zero.
            double[][] columns = new double[labels.length][rows.size()];
            for(int r=0;r<rows.size();++r){
                for(int c=0;c<labels.length;++c){
                    columns[c][r] = rows.get(r)[c];
                }
            }
            return new TableDataSet(labels, columns);
        }finally{
            in.close();
        }
    }

}
