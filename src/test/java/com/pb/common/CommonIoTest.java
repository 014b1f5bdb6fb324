/*
 * Checks the file formats of com.pb.common. Property lists are read through ResourceUtil, walk
 * share tables through WalkMarkets, and text matrices are written by TranscadMatrixWriter and read
 * back by MatrixReader. Every input is written into a temporary folder, and the tests cover good
 * values as well as missing keys, invalid shares, missing cores and missing files.
 */
package com.pb.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pb.common.matrix.Matrix;
import com.pb.common.matrix.MatrixReader;
import com.pb.common.matrix.TranscadMatrixWriter;
import com.pb.common.util.ResourceUtil;
import com.pb.models.modechoice.reference.WalkMarkets;

import java.io.File;
import java.nio.file.Files;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Settings, CSV tables and matrix files of com.pb.common. */
public class CommonIoTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    @Test
    public void propertyListsAreSplitAndTrimmedAndAnEmptyListIsEmpty() throws Exception {
        // The values have spaces around commas and at the ends of lines, and one key is empty
        // while another holds only spaces.
        ResourceBundle rb = ResourceUtil.getPropertyBundle(write("a.properties",
                "names =  ZeroAuto , LowInc,HighInc  \nints = 1 ,  22,3\ndoubles = 1.5, -0.25\nnone =\nblank =    \n"));
        assertArrayEquals(new String[]{"ZeroAuto", "LowInc", "HighInc"}, ResourceUtil.getArray(rb, "names"));
        assertArrayEquals(new int[]{1, 22, 3}, ResourceUtil.getIntegerArray(rb, "ints"));
        assertArrayEquals(new double[]{1.5, -0.25}, ResourceUtil.getDoubleArray(rb, "doubles"), 0);
        // An empty value and a value of only spaces both give a zero-length array rather than an
        // array with one empty element.
        assertEquals(0, ResourceUtil.getArray(rb, "none").length);
        assertEquals(0, ResourceUtil.getIntegerArray(rb, "blank").length);
        // The expected text has lost the line's trailing spaces but keeps the spaces inside it.
        assertEquals("ZeroAuto , LowInc,HighInc", ResourceUtil.getProperty(rb, "names"));
        // Both a plain lookup and a list lookup of a missing key throw MissingResourceException.
        assertThrows(MissingResourceException.class, () -> ResourceUtil.getProperty(rb, "Missing.Key"));
        assertThrows(MissingResourceException.class, () -> ResourceUtil.getIntegerArray(rb, "Missing.List"));
    }

    /**
     * The seven expected shares add up to 1. The first six are a production share (.3, .2, .5)
     * times an attraction share (.4, .1), for example 0.3*0.4=0.12 and 0.5*0.1=0.05, and the last
     * 0.50 is what remains.
     */
    @Test
    public void walkSharesAreReadByHeaderAndAShareOutsideZeroOneIsRefused() throws Exception {
        // columns in another order, plus one the reader does not use
        WalkMarkets wm = new WalkMarkets(write("walk.csv",
                "LongWalk,Area,TAZ,ShortWalk\n0.5,9,3,0.3\n0.5,9,4,0.4\n").getPath());
        // ptaz 3: short .3, long .2, no walk .5; ataz 4: short .4, long .1
        assertArrayEquals(new double[]{0.12, 0.03, 0.08, 0.02, 0.20, 0.05, 0.50},
                wm.computeWalkMarketShares(3, 4), 1e-12);
        // In this column order, the row 7,1.5,1 puts 1.5 into ShortWalk, and the row 8,0.2,-0.1
        // puts -0.1 into LongWalk. contains is case-sensitive, so each expected text must match
        // the message exactly.
        String[][] bad = {{"7,1.5,1", "Invalid ShortWalkShare of 1.5 in taz 7"},
                          {"8,0.2,-0.1", "Invalid longWalkShare of -0.1 in taz 8"}};
        for(String[] b : bad){
            // The first data row is valid, so the error comes from the second row and must name
            // that row's taz.
            String file = write("bad.csv", "TAZ,ShortWalk,LongWalk\n1,0.1,0.2\n"+b[0]+"\n").getPath();
            RuntimeException e = assertThrows(RuntimeException.class, () -> new WalkMarkets(file));
            assertTrue(e.getMessage(), e.getMessage().contains(b[1]));
        }
    }

    @Test
    public void writtenMatrixIsReadBackByCoreWithItsZoneNumbers() throws Exception {
        // The zone numbers are unordered and have gaps, so reading must keep them and index cells
        // by them, not by position.
        int[] zones = {3, 10, 7};
        Matrix a = new Matrix("A", zones);
        // A delta of 0 below requires the file to keep each float exactly, including the fraction
        // 0.125, 1e-5f and 12345.5f.
        Matrix b = new Matrix("B", zones, new float[][]{{1, 2, 3}, {0.125f, 1e-5f, 12345.5f}, {-4, 0, 6}});
        a.setValueAt(7, 3, 9);
        File file = new File(tmp.getRoot(), "out.mtx");
        new TranscadMatrixWriter(file).writeMatrices(new String[]{"FIRST", "SECOND"}, new Matrix[]{a, b});

        Matrix read = MatrixReader.readMatrix(file, "SECOND");
        assertEquals("SECOND", read.getName());
        assertArrayEquals(zones, read.getExternalNumbers());
        for(int r : zones) for(int c : zones) assertEquals(b.getValueAt(r, c), read.getValueAt(r, c), 0f);
        // 12345.5 is at row position 1 and column position 2 of b, which are zones 10 and 7, so
        // this checks the lookup by external number.
        assertEquals(12345.5f, read.getValueAt(10, 7), 0f);
        // Cell 7,3 was set on the first matrix, which is read from the same file by its own core
        // name.
        assertEquals(9f, MatrixReader.readMatrix(file, "FIRST").getValueAt(7, 3), 0f);
    }

    @Test
    public void aMissingCoreOrFileIsAnErrorNamingIt() throws Exception {
        // A minimal matrix file: the zone list, then one core header followed by its rows.
        File file = write("m.mtx", "zones 1 2\ncore HBW_LOW\n1 2\n3 4\n");
        RuntimeException e = assertThrows(RuntimeException.class, () -> MatrixReader.readMatrix(file, "HBW_HIGH"));
        assertTrue(e.getMessage(), e.getMessage().contains("HBW_HIGH"));
        File none = new File(tmp.getRoot(), "nowhere.mtx");
        e = assertThrows(RuntimeException.class, () -> MatrixReader.readMatrix(none, "HBW_LOW"));
        // A missing file must also give an error that names the file.
        assertTrue(e.getMessage(), e.getMessage().contains("nowhere.mtx"));
    }
}
