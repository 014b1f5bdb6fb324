/*
 * Runs calibration and the further segmentation of HBO on the example's inputs, with outputs
 * redirected to a temporary folder. The calibration tests capture what the calibrator logs and
 * check either convergence within the relative tolerance of the target shares or a stop at the
 * iteration cap. The segmentation test rebuilds the expected split tables from the example
 * matrices and household weights.
 */
package com.pb.nashville.modeChoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pb.common.matrix.Matrix;
import com.pb.common.matrix.MatrixReader;
import com.pb.common.util.ResourceUtil;
import com.pb.models.modechoice.ModeChoiceCalibrator;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runmode 2 (calibration) and the further segmentation of HBO, on the example's inputs. */
public class CalibrationSegmentationTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The HBW output always goes to the temporary folder. Overrides are set after it, in order, so
     * a repeated key takes its last value. The base file is read from a path relative to the
     * working directory.
     */
    private ModeChoiceApplication app(boolean calibrate, String... overrides) throws Exception {
        String[] kv = new String[overrides.length+2];
        kv[0] = "HBW.Files.ModeChoiceOutput";
        kv[1] = new File(tmp.getRoot(), "hbw.mtx").getPath();
        System.arraycopy(overrides, 0, kv, 2, overrides.length);
        File props = McInputs.props(tmp.getRoot(), "example/modechoice.properties", kv);
        ModeChoiceApplication app = new ModeChoiceApplication(ResourceUtil.getPropertyBundle(props));
        app.calibrate = calibrate;
        return app;
    }

    /**
     * Each entry is divided by the row total, and an all-zero row gives NaN.
     */
    private static double[] shares(double[] row){
        double total = 0;
        for(double x : row) total += x;
        double[] s = new double[row.length];
        for(int i=0;i<row.length;++i) s[i] = row[i]/total;
        return s;
    }

    @Test(timeout = 20000)
    public void calibrationConvergesWithSharesWithinTheTolerancesOfTheTargets() throws Throwable {
        // MaxAbsoluteDiff 0: the relative tolerance (0.02) alone must end the loop
        ModeChoiceApplication app = app(true, "Calibration.MaxAbsoluteDiff", "0");
        // Everything the calibrator's logger writes during the run is captured for the assertions.
        String log = McInputs.log(ModeChoiceCalibrator.class, () -> app.calibrateModeChoice("HBW"));
        assertTrue(log, log.contains("Calibration converged after"));
        // example/hbw_targets.csv; the starting shares are off by up to 0.31
        double[][] targets = {{0, 150, 500, 350}, {6300, 1500, 900, 300}, {6500, 800, 500, 200}};
        double[][] trips = app.getModel().getTripsByMarketSegmentAndMode();
        for(int s=0;s<3;++s){
            // The allowed gap is 2% of the target share itself. ZeroAuto's Transit target 500/1000
            // = 0.5 allows ±0.01, and its DriveAlone target of 0 allows no gap at all.
            double[] target = shares(targets[s]), model = shares(trips[s]);
            for(int j=0;j<4;++j){
                assertTrue("segment "+s+" mode "+j+": "+model[j]+" vs "+target[j],
                        Math.abs(model[j]-target[j]) <= 0.02*target[j]);
            }
        }
    }

    @Test(timeout = 20000)
    public void calibrationStopsAtTheIterationCapWhenATargetIsUnreachable() throws Throwable {
        // ZeroAuto has no autos, so its DriveAlone target can never be met
        File targets = McInputs.write(new File(tmp.getRoot(), "targets.csv"),
                "DriveAlone,SharedRide,Transit,Walk\n100,150,500,350\n6300,1500,900,300\n6500,800,500,200\n");
        ModeChoiceApplication app = app(true, "HBW.Calibration.Targets", targets.getPath(),
                "Calibration.MaxIterations", "4");
        String log = McInputs.log(ModeChoiceCalibrator.class, () -> app.calibrateModeChoice("HBW"));
        // split with -1 gives one more piece than there are matches, so exactly four logged
        // iterations are required.
        assertEquals(log, 4, log.split("Calibration iteration ", -1).length-1);
        assertTrue(log, log.contains("not converged after 4 iterations"));
    }

    @Test
    public void furtherSegmentationSplitsByHouseholdsTimesTripRatesAndReplacesOnlyFlaggedSegments() throws Exception {
        // Calibration is off here and the HBO output is moved as well.
        ModeChoiceApplication app = app(false, "HBO.Files.ModeChoiceOutput", new File(tmp.getRoot(), "hbo.mtx").getPath());
        app.runModeChoice("HBO");
        Matrix[] tables = app.getTripTables();
        File trips = new File("example/trips.mtx");
        Matrix all = MatrixReader.readMatrix(trips, "HBO_AUTO"), zero = MatrixReader.readMatrix(trips, "HBO_0AUTO");
        // example/autoownership.txt HH1 x 1.2 against HH2 x 0.8, by production zone
        double[] lowShare = {400*1.2/(400*1.2+300*0.8), 500*1.2/(500*1.2+150*0.8), 200*1.2/(200*1.2+600*0.8)};
        for(int p=1;p<=3;++p) for(int a=1;a<=3;++a){
            // The zero-auto table is copied unchanged. Zone 1's low share is 480/(480+240) = 2/3,
            // so LowInc gets two thirds of HBO_AUTO and HighInc one third.
            assertEquals(zero.getValueAt(p, a), tables[0].getValueAt(p, a), 0);
            assertEquals(all.getValueAt(p, a)*lowShare[p-1], tables[1].getValueAt(p, a), 1e-4);
            assertEquals(all.getValueAt(p, a)*(1-lowShare[p-1]), tables[2].getValueAt(p, a), 1e-4);
            // The two split tables must add back up to the unsplit core.
            assertEquals(all.getValueAt(p, a), tables[1].getValueAt(p, a)+tables[2].getValueAt(p, a), 1e-4);
        }
        assertEquals("LowInc", tables[1].getName());
        assertEquals("HighInc", tables[2].getName());
    }
}
