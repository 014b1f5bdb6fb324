/*
 * Checks runmodes 1 and 3, and main's usage errors, and compares a tiny model with hand computed
 * logit results. Inputs are built in the temporary folder: a two-zone skim and trip file, walk
 * shares, and a workbook whose four sheets hold the data, main, segment and constant utilities.
 * Helpers recompute logsums and probabilities so the expected trips, user benefits and logsum
 * matrices come from the same formulas. Two more tests run the example's HBW inputs and check that
 * trips are conserved and that each segment gets its own logsum core.
 */
package com.pb.nashville.modeChoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pb.common.matrix.Matrix;
import com.pb.common.matrix.MatrixReader;
import com.pb.common.util.ResourceUtil;
import com.pb.models.modechoice.ModeChoiceModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runmodes 1 and 3 and main's usage errors, and the model's rules checked by hand on a tiny model:
 * zones 1 and 5, alternatives Auto, Transit, Walk, segments LOW (0 autos) and HIGH (2 autos,
 * complexity 1).
 */
public class ModeChoiceApplicationTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The order matches the workbook's alternative columns and the output cores read back below.
     */
    private static final String[] ALTS = {"Auto", "Transit", "Walk"};

    /**
     * Absolute paths make the property values independent of the working directory.
     */
    private String path(String name){
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    /** Walk shares: pair (1,5) is half ShortToShort, half NoTransitAccess; (5,1) half ShortToShort, half DriveToShort. */
    private File tinyModel(String... overrides) throws Exception {
        File dir = tmp.getRoot();
        // TIME is 10 from zone 1 to 5 and 20 from 5 to 1. The LOW trips are 8 and 6, and the HIGH
        // trips 10 and 4.
        McInputs.write(new File(dir, "skim.mtx"), "zones 1 5\ncore TIME\n2 10\n20 4\n");
        McInputs.write(new File(dir, "trips.mtx"), "zones 1 5\ncore LOWT\n0 8\n6 0\ncore HIGHT\n0 10\n4 0\n");
        McInputs.write(new File(dir, "walk.csv"), "TAZ,ShortWalk,LongWalk\n1,1.0,1.0\n5,0.5,0.5\n");
        // The four sheets match DataSheetNumbers 0 to 3 below. A null cell is left blank, so that
        // alternative has no term for the variable.
        McInputs.workbook(new File(dir, "uec.xls"),
                new Object[][]{{"Token", "File", "Core"}, {"TIME", path("skim.mtx"), "TIME"}},
                new Object[][]{{"Description", "Variable", "Auto", "Transit", "Walk"},
                        {"time", "TIME", -0.1, -0.05, -0.2},
                        {"drive access", "DriveToShort", null, -0.5, null},
                        {"household autos", "autos", 0.3, null, null}},
                new Object[][]{{"Segment", "Variable", "Auto", "Transit", "Walk"},
                        {"HIGH", "complexity", null, -0.4, null},
                        {"HIGH", "autos", 0.1, null, null}},
                new Object[][]{{"Segment", "Auto", "Transit", "Walk"},
                        {"LOW", 0, 0.5, -1}, {"HIGH", 0, -0.2, -0.5}});
        String[] base = {
            "HBW.InVehicleTimeCoefficient", "-0.05",
            "HBW.Files.TripDist", path("trips.mtx"),
            "HBW.Files.UECSpreadsheet", path("uec.xls"),
            "HBW.Files.WalkShares", path("walk.csv"),
            "HBW.Files.ModeChoiceOutput", path("mc.mtx"),
            "HBW.Files.LogsumOutput", path("ls.mtx"),
            "HBW.TripDist.SegmentNames", "LOW, HIGH",
            "HBW.TripDist.MatrixCores", "LOWT, HIGHT",
            "HBW.TripDist.AutoMarkets", "0, 2",
            "HBW.TripDist.ComplexityMarkets", "0, 1",
            "HBW.DataSheetNumbers.DataInput", "0",
            "HBW.DataSheetNumbers.MainUtility", "1",
            "HBW.DataSheetNumbers.SegmentUtility", "2",
            "HBW.DataSheetNumbers.ConstantsUtility", "3",
            "HBW.UserBenefits.RunUserBenefits", "false",
            "HBW.UserBenefits.AutoAlternativeNames", "Auto",
            "HBW.UserBenefits.TransitAlternativeNames", "Transit",
            "HBW.FurtherSegmentation", "false",
            "Logsums.Files.DummyFormatMatrix", path("skim.mtx"),
            "Logsums.DummyCoreName", "TIME",
            "Seek", "false", "Trace", "false", "Trace.ptaz", "", "Trace.ataz", ""};
        // The overrides go after the base pairs, so setting them later replaces the base values.
        List<String> kv = new ArrayList<>(Arrays.asList(base));
        kv.addAll(Arrays.asList(overrides));
        return McInputs.props(dir, null, kv.toArray(new String[0]));
    }

    private static ModeChoiceApplication app(File props){
        ModeChoiceApplication app = new ModeChoiceApplication(ResourceUtil.getPropertyBundle(props));
        app.calibrate = false;
        return app;
    }

    /**
     * Sums exp(u) without shifting by the maximum, which is enough for the small utilities used
     * here.
     */
    private static double ls(double... u){
        double sum = 0;
        for(double x : u) sum += Math.exp(x);
        return Math.log(sum);
    }

    /** Logit probability of utility ui among the available utilities u. */
    private static double p(double ui, double... u){
        return Math.exp(ui - ls(u));
    }

    @Test
    public void probabilitiesTripsAndLogsumsMatchHandComputation() throws Throwable {
        // NONE leaves LOW without a trip core. Tracing targets pair 1,5, and the user benefit
        // output is turned on with Auto as the auto nest and Walk as the non-motorized one.
        File props = tinyModel("HBW.TripDist.MatrixCores", "NONE, HIGHT",
                "HBW.UserBenefits.RunUserBenefits", "true", "HBW.UserBenefits.FileName", path("ub.csv"),
                "HBW.UserBenefits.PositionOfAutoNest", "1", "HBW.UserBenefits.PositionOfNonMotorizedNest", "3",
                "Trace", "true", "Trace.ptaz", "1", "Trace.ataz", "5");
        ModeChoiceApplication app = app(props);
        String trace = McInputs.log(ModeChoiceModel.class, () -> app.runModeChoice("HBW"));

        // HIGH: Auto -0.1T+0.3*1+0.1*2, Transit -0.05T-0.5*DriveToShort-0.4*1-0.2, Walk -0.2T-0.5
        // (1,5): T=10, 10 trips; ShortToShort a=-0.5 t=-1.1 w=-2.5; NoTransitAccess no transit
        double[] sts15 = {-0.5, -1.1, -2.5};
        // Transit appears only in the ShortToShort half. Auto and Walk take trips from both
        // halves, the NoTransitAccess half choosing between them alone.
        double[] expected15 = {
            10*(0.5*p(-0.5, sts15) + 0.5*p(-0.5, -0.5, -2.5)),
            10*0.5*p(-1.1, sts15),
            10*(0.5*p(-2.5, sts15) + 0.5*p(-2.5, -0.5, -2.5))};
        // (5,1): T=20, 4 trips; ShortToShort a=-1.5 t=-1.6 w=-4.5; DriveToShort t=-2.1
        double[] sts51 = {-1.5, -1.6, -4.5}, dts51 = {-1.5, -2.1, -4.5};
        File out = new File(path("mc.mtx"));
        for(int i=0;i<ALTS.length;++i){
            Matrix m = MatrixReader.readMatrix(out, ALTS[i]);
            assertArrayEquals(new int[]{1, 5}, m.getExternalNumbers());
            assertEquals(ALTS[i], expected15[i], m.getValueAt(1, 5), 1e-4);
            // At 5,1 all three alternatives are available in both markets. Transit is -1.6 in
            // ShortToShort and -2.1 with drive access, which adds -0.5.
            assertEquals(ALTS[i], 4*(0.5*p(sts51[i], sts51) + 0.5*p(dts51[i], dts51)), m.getValueAt(5, 1), 1e-4);
            // Trips within zone 1 are 0, so every alternative's diagonal cell is 0.
            assertEquals(0, m.getValueAt(1, 1), 0);
        }
        // LOW's core is NONE: it has no trips at all
        double[][] bySegment = app.getModel().getTripsByMarketSegmentAndMode();
        assertArrayEquals(new double[3], bySegment[0], 0);
        // HIGH's 10 + 4 trips must all be assigned to some alternative.
        assertEquals(14, Arrays.stream(bySegment[1]).sum(), 1e-6);

        // The trace prints the transit probability of pair 1,5 with the format %10.6f.
        assertTrue(trace, trace.contains(String.format("probability %10.6f", p(-1.1, sts15))));

        // user benefits, logsums in minutes (divided by -0.05); auto nest = Auto, non-motorized = Walk
        String row = Files.readAllLines(new File(path("ub.csv")).toPath()).stream()
                .filter(l -> l.startsWith("HIGH,1,5,ShortToShort,")).findFirst().orElse("missing");
        // The prefix HIGH,1,5,ShortToShort, is 22 characters long, so the numeric fields start
        // there.
        double[] v = Arrays.stream(row.substring(22).split(",")).mapToDouble(Double::parseDouble).toArray();
        assertArrayEquals(row, new double[]{5, p(-1.1, sts15), ls(sts15)/-0.05, 10, 50}, v, 1e-5); // coefficient read as float

        // Null here means no constraint matrix, and both markets count with their walk share of
        // 0.5.
        app.createLogsumMatrices("HBW", null);
        Matrix high = MatrixReader.readMatrix(new File(path("ls.mtx")), "HIGH");
        assertEquals(0.5*ls(sts15) + 0.5*ls(-0.5, -2.5), high.getValueAt(1, 5), 1e-5);
        assertEquals(0.5*ls(sts51) + 0.5*ls(dts51), high.getValueAt(5, 1), 1e-5);
    }

    @Test
    public void autosAndTransitAreUnavailableWithNoAutosNoTransitAccessAndConstraintZero() throws Exception {
        ModeChoiceApplication app = app(tinyModel());
        // In the constraint, row position 1 and column position 0 are zones 5 and 1, so only that
        // pair is constrained to 0.
        Matrix constraint = new Matrix("C", new int[]{1, 5}, new float[][]{{1, 1}, {0, 1}});
        app.createLogsumMatrices("HBW", constraint);
        File out = new File(path("ls.mtx"));
        Matrix low = MatrixReader.readMatrix(out, "LOW"), high = MatrixReader.readMatrix(out, "HIGH");
        // LOW, 0 autos: Auto never; (1,5) ShortToShort t=0 w=-3, NoTransitAccess only w
        assertEquals(0.5*ls(0, -3) + 0.5*(-3), low.getValueAt(1, 5), 1e-5);
        // (5,1) constraint 0: no transit in either market; LOW only walks (-5), HIGH auto or walk
        assertEquals(-5, low.getValueAt(5, 1), 1e-5);
        // Transit is dropped, so HIGH at 5,1 chooses only between Auto at -1.5 and Walk at -4.5.
        assertEquals(ls(-1.5, -4.5), high.getValueAt(5, 1), 1e-5);
    }

    @Test
    public void anUnknownWorkbookVariableIsAnErrorNamingIt() throws Exception {
        // This builds the skim and walk files that the bad workbook refers to.
        tinyModel();
        McInputs.workbook(new File(path("bad.xls")),
                new Object[][]{{"Token", "File", "Core"}, {"TIME", path("skim.mtx"), "TIME"}},
                new Object[][]{{"Description", "Variable", "Auto", "Walk"}, {"time", "TIME", -0.1, -0.2},
                        {"typo", "TIME_WALK", null, -0.1}},
                new Object[][]{{"Segment", "Variable", "Auto", "Walk"}},
                new Object[][]{{"Segment", "Auto", "Walk"}});
        // Loading the workbook must fail at construction and name the unknown variable.
        RuntimeException e = assertThrows(RuntimeException.class, () -> new ModeChoiceModel(null,
                path("bad.xls"), 0, 1, 2, 3, path("walk.csv"), path("mc.mtx")));
        assertTrue(e.getMessage(), e.getMessage().contains("TIME_WALK"));
    }

    /** The example's HBW inputs with the outputs moved to the temp folder. */
    private ModeChoiceApplication exampleApp() throws Exception {
        return app(McInputs.props(tmp.getRoot(), "example/modechoice.properties",
                "HBW.Files.ModeChoiceOutput", path("hbw.mtx"), "HBW.Files.LogsumOutput", path("hbwls.mtx"),
                "HBW.UserBenefits.FileName", path("ub.csv")));
    }

    @Test
    public void runmode1TripsByAlternativeAddUpToTheInputTrips() throws Exception {
        exampleApp().runModeChoice("HBW");
        File in = new File("example/trips.mtx"), out = new File(path("hbw.mtx"));
        String[] cores = {"HBW_0AUTO", "HBW_LOW", "HBW_HIGH"};
        String[] alts = {"DriveAlone", "SharedRide", "Transit", "Walk"};
        // For each of zones 1 to 3 as production and attraction, the input cores summed over
        // segments must equal the outputs summed over alternatives.
        for(int p=1;p<=3;++p) for(int a=1;a<=3;++a){
            double input = 0, output = 0;
            for(String c : cores) input += MatrixReader.readMatrix(in, c).getValueAt(p, a);
            for(String c : alts) output += MatrixReader.readMatrix(out, c).getValueAt(p, a);
            assertEquals("pair "+p+","+a, input, output, 1e-3);
        }
    }

    @Test
    public void runmode3WritesOneLogsumMatrixPerSegment() throws Exception {
        exampleApp().createLogsumMatrices("HBW", null);
        File out = new File(path("hbwls.mtx"));
        // The file must hold exactly three core headers, one per segment.
        assertEquals(3, Files.readAllLines(out.toPath()).stream().filter(l -> l.startsWith("core ")).count());
        Matrix[] m = new Matrix[3];
        String[] segments = {"ZeroAuto", "LowInc", "HighInc"};
        for(int s=0;s<3;++s){
            m[s] = MatrixReader.readMatrix(out, segments[s]);
            assertArrayEquals(new int[]{1, 2, 3}, m[s].getExternalNumbers());
        }
        // each segment's own utilities: no two segments share a matrix
        assertTrue(m[0].getValueAt(1, 3) != m[1].getValueAt(1, 3) && m[1].getValueAt(1, 3) != m[2].getValueAt(1, 3));
    }

    @Test
    public void mainExitsWithOneOnUsageErrors() throws Exception {
        // The first case has too few arguments. The second has a runmode outside 1 to 3.
        String[][] cases = {{"example/modechoice.properties", "1"}, {"example/modechoice.properties", "4", "HBW"}};
        String[] messages = {"ModeChoiceModel usage", "Runmode must be 1, 2 or 3"};
        for(int i=0;i<cases.length;++i){
            List<String> cmd = new ArrayList<>(Arrays.asList(
                    System.getProperty("java.home")+"/bin/java", "-cp", System.getProperty("java.class.path"),
                    ModeChoiceApplication.class.getName()));
            cmd.addAll(Arrays.asList(cases[i]));
            // main runs in a child JVM on the test class path so its exit status can be read.
            // stderr is merged into the text checked below.
            Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // All output is read before waitFor, so a full pipe cannot stall the child.
            String text = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(text, 1, proc.waitFor());
            assertTrue(text, text.contains(messages[i]));
        }
    }
}
