package com.pb.nashville.modeChoice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.function.ThrowingRunnable;

/** Builds small mode choice inputs for the tests: text files, workbooks, property files, log capture. */
final class McInputs {

    private McInputs(){}

    static File write(File file, String text) throws IOException {
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** A workbook with one sheet per array of rows; a cell is a String, a Number or null (blank). */
    static File workbook(File file, Object[][]... sheets) throws IOException {
        try(HSSFWorkbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)){
            for(int s=0;s<sheets.length;++s){
                // Sheets are named S0, S1 and so on; the model picks them by number.
                Sheet sheet = wb.createSheet("S"+s);
                for(int r=0;r<sheets[s].length;++r){
                    Row row = sheet.createRow(r);
                    for(int c=0;c<sheets[s][r].length;++c){
                        Object v = sheets[s][r][c];
                        // A null cell is never created, so it stays blank rather than holding "".
                        // Any type that is not a Number or a String fails the cast.
                        if(v instanceof Number) row.createCell(c).setCellValue(((Number) v).doubleValue());
                        else if(v != null) row.createCell(c).setCellValue((String) v);
                    }
                }
            }
            // Writing happens inside try, so the workbook and stream are closed after it.
            wb.write(out);
        }
        return file;
    }

    /** A property file in dir: the base file's properties (if any) with the given key, value pairs set. */
    static File props(File dir, String base, String... keyValues) throws IOException {
        Properties p = new Properties();
        if(base != null){
            try(InputStream in = new FileInputStream(base)){ p.load(in); }
        }
        // Arguments come as key, value pairs. An odd count runs past the array, and a later pair
        // overrides an earlier one with the same key.
        for(int i=0;i<keyValues.length;i+=2) p.setProperty(keyValues[i], keyValues[i+1]);
        // The file name is fixed, so a second call in the same folder overwrites the first file.
        File file = new File(dir, "mc.properties");
        try(OutputStream out = new FileOutputStream(file)){ p.store(out, null); }
        return file;
    }

    /** What the logger of that class logs while the job runs. */
    static String log(Class<?> c, ThrowingRunnable job) throws Throwable {
        StringWriter text = new StringWriter();
        // The pattern keeps only the message, one per line, so tests can search for plain text.
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), text);
        Logger logger = Logger.getLogger(c);
        logger.addAppender(appender);
        try{
            job.run();
        }finally{
            // The appender is removed even when the job throws, so later logging is not captured.
            logger.removeAppender(appender);
        }
        return text.toString();
    }
}
