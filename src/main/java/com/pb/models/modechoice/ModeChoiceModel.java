/*
 * Builds a multinomial logit mode choice model from a workbook and applies it one zone pair at a
 * time. The constructor reads the data matrices first, then the alternative names from the main
 * sheet header, then the utility rows and the per-segment constants, and it resolves each row's
 * variable once so that evaluation only looks up values. For each segment, zone pair and walk
 * market with a positive share, computeUtilities sums the main rows, the segment rows and the
 * constants; computeAvailability masks alternatives; and computeLogsum and computeProbabilities
 * turn the result into shares. runModeChoice spreads trips into one matrix per alternative plus
 * totals by segment, while calculateLogsums returns share-weighted logsums. The setters take
 * effect only if called before either run, since both read these fields as they go.
 */
package com.pb.models.modechoice;

import com.pb.common.matrix.Matrix;
import com.pb.common.matrix.MatrixReader;
import com.pb.common.matrix.TranscadMatrixWriter;
import com.pb.models.modechoice.reference.WalkMarkets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * A multinomial logit mode choice model whose utilities are read from a workbook, applied to
 * trip tables split into walk markets.
 * <p>
 * Workbook sheets (numbered from 0, first row a header):
 * data input sheet "Token | File | Core", each row a matrix read with MatrixReader;
 * main utility sheet "Description | Variable | alternatives...";
 * segment utility sheet "Segment | Variable | alternatives...", each row for one segment;
 * constants sheet "Segment | alternatives...", one row of constants per segment.
 * A variable is a data token (the matrix value at the zone pair), autos or complexity (from the
 * DMU), or a walk market name (1 in that market, else 0).
 */
public class ModeChoiceModel {

    protected static Logger logger = Logger.getLogger(ModeChoiceModel.class);

    static final String AUTOS = "autos";
    static final String COMPLEXITY = "complexity";
    /**
     * A sentinel, not a real logsum. computeLogsum returns it when no alternative qualifies, and
     * computeProbabilities compares against it to return all-zero probabilities.
     */
    static final double UNAVAILABLE_LOGSUM = -999;

    WalkMarkets walkMarkets;
    String[] alternativeNames;
    /**
     * Keyed by the token in the data input sheet's first column. readUtilitySheet looks variables
     * up here before it tries walk market names, so a token wins over a market name or
     * autos/complexity.
     */
    Hashtable<String,Matrix> dataMatrices = new Hashtable<String,Matrix>();
    /**
     * Main rows apply to every segment and are evaluated with the generic DMU. Segment rows apply
     * only where their segment name matches exactly and are evaluated with the segment's own DMU.
     */
    ArrayList<UtilityRow> mainRows = new ArrayList<UtilityRow>();
    ArrayList<UtilityRow> segmentRows = new ArrayList<UtilityRow>();
    /**
     * Segments with no row on the constants sheet have no entry, and computeUtilities then adds
     * nothing for them.
     */
    Hashtable<String,double[]> segmentConstants = new Hashtable<String,double[]>();

    /**
     * Indexed by alternative. The constructor allocates these all false, so every alternative
     * stays available until setMotorizedModesArray or setTransitModesArray is called.
     */
    boolean[] motorized;
    boolean[] transit;
    Matrix constraintMatrix;
    /**
     * Indexed by the position of a segment in the segmentNames passed to a run, not by its name.
     * The array reference is stored rather than copied, so in-place updates by the caller are seen
     * on the next run.
     */
    double[][] calibrationConstants;
    /**
     * When set, only zone pairs in the generic DMU's trace set are computed; the other cells stay
     * 0.
     */
    boolean seek;
    double[][] tripsBySegmentAndMode;

    String userBenefitsFile;
    double inVehicleTimeCoefficient;
    boolean[] autoNest;
    boolean[] nonMotorizedNest;

    /**
     * One row of a utility sheet: a variable and its coefficient for each alternative.
     */
    static class UtilityRow {
        String segment;
        String variable;
        Matrix matrix;
        /**
         * -1 when the variable is not a walk market. A row with neither a matrix nor a market is
         * treated as autos or complexity.
         */
        int market = -1;
        double[] coefficients;
    }

    /**
     * Order matters here: data tokens must exist before the utility sheets resolve their
     * variables, and alternativeNames must be set before alternativeColumns or readCoefficients
     * run on any sheet.
     */
    public ModeChoiceModel(ResourceBundle rb, String uecFile, int dataInputSheet, int utilitySheet,
            int segmentSheet, int constantsSheet, String walkShareFile, String outputFile){

        walkMarkets = new WalkMarkets(walkShareFile);

        HSSFWorkbook workbook;
        try{
            InputStream in = new FileInputStream(uecFile);
            try{
                workbook = new HSSFWorkbook(in);
            }finally{
                // Closing in finally releases the file even when the workbook fails to parse.
                in.close();
            }
        }catch(IOException e){
            throw new RuntimeException("Error reading utility workbook "+uecFile, e);
        }

        readDataInputSheet(workbook.getSheetAt(dataInputSheet));

        Sheet mainSheet = workbook.getSheetAt(utilitySheet);
        // Alternatives are the header cells from column 2 up to the first blank. For example,
        // "Description|Variable|Drive|Transit" stops at the end of the row, giving columns 4 and
        // two alternatives, Drive and Transit.
        String[] header = readRow(mainSheet.getRow(0));
        int columns = 2;
        while(columns < header.length && header[columns].length() > 0) ++columns;
        alternativeNames = new String[columns-2];
        System.arraycopy(header, 2, alternativeNames, 0, alternativeNames.length);
        // The main sheet is parsed again for its coefficients. Any named header cell after the
        // first blank must still be a known alternative, or alternativeColumns throws.
        readUtilitySheet(mainSheet, mainRows, false);
        readUtilitySheet(workbook.getSheetAt(segmentSheet), segmentRows, true);
        readConstantsSheet(workbook.getSheetAt(constantsSheet));

        motorized = new boolean[alternativeNames.length];
        transit = new boolean[alternativeNames.length];
    }

    private void readDataInputSheet(Sheet sheet){
        // Row 0 is the header. getLastRowNum is the last row's index, so the loop runs inclusive
        // of it.
        for(int r=1;r<=sheet.getLastRowNum();++r){
            String[] row = readRow(sheet.getRow(r));
            // Rows with fewer than three cells or a blank token are skipped. A repeated token
            // replaces the earlier matrix.
            if(row.length < 3 || row[0].length()==0) continue;
            dataMatrices.put(row[0], MatrixReader.readMatrix(new File(row[1]), row[2]));
        }
    }

    private void readUtilitySheet(Sheet sheet, ArrayList<UtilityRow> rows, boolean bySegment){
        int[] alternative = alternativeColumns(sheet, 2);
        for(int r=1;r<=sheet.getLastRowNum();++r){
            Row sheetRow = sheet.getRow(r);
            String[] row = readRow(sheetRow);
            // Rows with no variable are skipped, so description-only rows can separate blocks of
            // the sheet.
            if(row.length < 2 || row[1].length()==0) continue;
            UtilityRow utility = new UtilityRow();
            utility.segment = bySegment ? row[0] : null;
            utility.variable = row[1];
            utility.coefficients = readCoefficients(sheetRow, alternative, 2);
            if(dataMatrices.containsKey(utility.variable)){
                utility.matrix = dataMatrices.get(utility.variable);
            }else{
                // The variable is compared against every walk market name; if several matched, the
                // last would win.
                for(int m=0;m<WalkMarkets.NUMBEROFMARKETS;++m){
                    if(WalkMarkets.getWalkMarketName(m).equals(utility.variable)) utility.market = m;
                }
                // Anything other than a data token, a market name, autos or complexity is rejected
                // here. The reported row number is 1-based (r + 1), matching the workbook's row
                // labels.
                if(utility.market < 0 && !utility.variable.equals(AUTOS) && !utility.variable.equals(COMPLEXITY)){
                    throw new RuntimeException("Unknown variable "+utility.variable+" in row "+(r+1)+" of utility sheet "+sheet.getSheetName());
                }
            }
            rows.add(utility);
        }
    }

    private void readConstantsSheet(Sheet sheet){
        int[] alternative = alternativeColumns(sheet, 1);
        for(int r=1;r<=sheet.getLastRowNum();++r){
            Row sheetRow = sheet.getRow(r);
            String[] row = readRow(sheetRow);
            // A row with a blank segment name is ignored. A repeated segment name replaces the
            // earlier constants.
            if(row.length < 1 || row[0].length()==0) continue;
            segmentConstants.put(row[0], readCoefficients(sheetRow, alternative, 1));
        }
    }

    /**
     * The alternative index of each header column from firstColumn on, -1 for a blank one; a name
     * that is not an alternative of the main utility sheet is an error.
     */
    private int[] alternativeColumns(Sheet sheet, int firstColumn){
        String[] header = readRow(sheet.getRow(0));
        // Indexed by sheet column. Entries before firstColumn stay 0 but are never read, because
        // readCoefficients also starts at firstColumn.
        int[] alternative = new int[header.length];
        for(int c=firstColumn;c<header.length;++c){
            alternative[c] = header[c].length() == 0 ? -1 : getAlternativeIndex(header[c]);
        }
        return alternative;
    }

    private double[] readCoefficients(Row row, int[] alternative, int firstColumn){
        // Every alternative starts at 0, so a missing cell or a blank header column leaves that
        // coefficient at 0.
        double[] coefficients = new double[alternativeNames.length];
        for(int c=firstColumn;c<alternative.length;++c){
            Cell cell = row.getCell(c);
            if(cell == null || alternative[c] < 0) continue;
            // Numeric and formula cells are read as numbers directly. Any other cell is formatted
            // to text and parsed, so a text cell holding a number still counts, while non-numeric
            // text throws NumberFormatException.
            if(cell.getCellType() == CellType.NUMERIC || cell.getCellType() == CellType.FORMULA){
                coefficients[alternative[c]] = cell.getNumericCellValue();
            }else{
                String text = new DataFormatter().formatCellValue(cell).trim();
                if(text.length() > 0) coefficients[alternative[c]] = Double.parseDouble(text);
            }
        }
        return coefficients;
    }

    private static String[] readRow(Row row){
        if(row == null) return new String[0];
        DataFormatter formatter = new DataFormatter();
        // POI's getLastCellNum is one past the last cell index, or -1 for a row without cells; the
        // max keeps that case at an empty array. Callers treat an empty or short array as a row to
        // skip.
        String[] values = new String[Math.max(row.getLastCellNum(),0)];
        for(int c=0;c<values.length;++c){
            // Values are trimmed, so a cell holding only spaces counts as blank in the callers'
            // length checks.
            values[c] = formatter.formatCellValue(row.getCell(c)).trim();
        }
        return values;
    }

    /**
     * Matching is exact and case-sensitive. An unknown name throws instead of returning -1, which
     * is why alternativeColumns and the nest setters fail fast on a typo.
     */
    private int getAlternativeIndex(String name){
        for(int i=0;i<alternativeNames.length;++i){
            if(alternativeNames[i].equals(name)) return i;
        }
        throw new RuntimeException("Unknown alternative "+name);
    }

    private boolean[] alternativeFlags(String[] names){
        boolean[] flags = new boolean[alternativeNames.length];
        for(int i=0;i<names.length;++i){
            flags[getAlternativeIndex(names[i])] = true;
        }
        return flags;
    }

    private boolean[] positionFlags(int[] positions){
        boolean[] flags = new boolean[alternativeNames.length];
        for(int i=0;i<positions.length;++i){
            // Positions count from 1. For example, {1, 3} marks indices 0 and 2. A position of 0
            // or above the number of alternatives throws ArrayIndexOutOfBoundsException.
            flags[positions[i]-1] = true;
        }
        return flags;
    }

    public String[] getAlternativeNames(){
        return alternativeNames;
    }

    /**
     * The alternatives that are unavailable to a segment with no autos.
     */
    public void setMotorizedModesArray(String[] names){
        motorized = alternativeFlags(names);
    }

    /**
     * The alternatives that are unavailable in the NoTransitAccess market and where the
     * constraint matrix is 0.
     */
    public void setTransitModesArray(String[] names){
        transit = alternativeFlags(names);
    }

    public void setConstraintMatrix(Matrix constraintMatrix){
        this.constraintMatrix = constraintMatrix;
    }

    /**
     * Constants by segment and alternative, added to the utilities.
     */
    public void setCalibrationConstants(double[][] constants){
        calibrationConstants = constants;
    }

    public void setSeek(boolean seek){
        this.seek = seek;
    }

    /**
     * Also write a user benefits file when running mode choice.
     * @param positionOfAutoNest positions, from 1, of the alternatives of the auto nest
     * @param positionOfNonMotorizedNest positions, from 1, of the non-motorized alternatives
     */
    public void setUserBenefitsInfo(String fileName, double inVehicleTimeCoefficient,
            int[] positionOfAutoNest, int[] positionOfNonMotorizedNest){
        userBenefitsFile = fileName;
        this.inVehicleTimeCoefficient = inVehicleTimeCoefficient;
        autoNest = positionFlags(positionOfAutoNest);
        nonMotorizedNest = positionFlags(positionOfNonMotorizedNest);
    }

    /**
     * Trips by segment and alternative of the last runModeChoice.
     */
    public double[][] getTripsByMarketSegmentAndMode(){
        // A new array is built by each runModeChoice, so a reference taken earlier keeps the
        // previous run's totals.
        return tripsBySegmentAndMode;
    }

    /**
     * The utility of each alternative for a zone pair, segment and walk market.
     */
    double[] computeUtilities(int segment, String segmentName, ModeChoiceDMU genericDmu, ModeChoiceDMU dmu,
            int ptaz, int ataz, int market){
        double[] utilities = new double[alternativeNames.length];
        // Main rows get a null segment name so none are filtered out, and they read the generic
        // DMU. The segment rows that follow read the segment's DMU.
        addUtilities(utilities, mainRows, null, genericDmu, ptaz, ataz, market);
        addUtilities(utilities, segmentRows, segmentName, dmu, ptaz, ataz, market);
        double[] constants = segmentConstants.get(segmentName);
        for(int i=0;i<utilities.length;++i){
            // The sheet constants and the calibration constants are added after all variable
            // terms, so neither scales with any value.
            if(constants != null) utilities[i] += constants[i];
            if(calibrationConstants != null) utilities[i] += calibrationConstants[segment][i];
        }
        return utilities;
    }

    private void addUtilities(double[] utilities, ArrayList<UtilityRow> rows, String segmentName,
            ModeChoiceDMU dmu, int ptaz, int ataz, int market){
        for(UtilityRow row : rows){
            // A null segmentName means main rows, which all apply. Otherwise only rows whose
            // segment equals the name are used.
            if(segmentName != null && !segmentName.equals(row.segment)) continue;
            double value;
            if(row.matrix != null){
                value = row.matrix.getValueAt(ptaz, ataz);
            }else if(row.market >= 0){
                value = (row.market == market) ? 1 : 0;
            }else if(row.variable.equals(AUTOS)){
                value = dmu.getAutos();
            }else{
                value = dmu.getComplexity();
            }
            for(int i=0;i<utilities.length;++i){
                // Each row adds coefficient times value to every alternative. For example, a
                // coefficient of -0.03 on a matrix value of 20 adds -0.6 to that alternative.
                utilities[i] += row.coefficients[i]*value;
            }
        }
    }

    /**
     * Whether each alternative is available to a segment's DMU at a zone pair in a walk market.
     */
    boolean[] computeAvailability(ModeChoiceDMU dmu, int ptaz, int ataz, int market){
        // Transit is cut when the market is NoTransitAccess, or when a constraint matrix is set
        // and holds 0 for this pair. A null constraint matrix imposes nothing.
        boolean noTransit = market == WalkMarkets.NOTRANSITACCESS
                || (constraintMatrix != null && constraintMatrix.getValueAt(ptaz, ataz) == 0);
        boolean[] available = new boolean[alternativeNames.length];
        for(int i=0;i<available.length;++i){
            // Motorized alternatives need at least one auto in the segment's DMU, and transit ones
            // need transit access. An alternative in both groups must pass both tests.
            available[i] = !(motorized[i] && dmu.getAutos() == 0) && !(transit[i] && noTransit);
        }
        return available;
    }

    /**
     * ln of the sum of exp(utility) over the available alternatives that are selected (all when
     * selected is null); -999 when there is none.
     */
    static double computeLogsum(double[] utilities, boolean[] available, boolean[] selected){
        // The largest utility is subtracted before exponentiating to avoid overflow. For example,
        // two utilities of 1000 give 1000 + ln 2 ≈ 1000.693, instead of exp(1000) overflowing to
        // infinity.
        double max = Double.NEGATIVE_INFINITY;
        for(int i=0;i<utilities.length;++i){
            if(available[i] && (selected == null || selected[i])) max = Math.max(max, utilities[i]);
        }
        if(max == Double.NEGATIVE_INFINITY) return UNAVAILABLE_LOGSUM;
        double sum = 0;
        for(int i=0;i<utilities.length;++i){
            if(available[i] && (selected == null || selected[i])) sum += Math.exp(utilities[i]-max);
        }
        return max + Math.log(sum);
    }

    /**
     * Multinomial logit probabilities over the available alternatives; all 0 when none is.
     */
    static double[] computeProbabilities(double[] utilities, boolean[] available, double logsum){
        double[] probabilities = new double[utilities.length];
        // With a real logsum, exp(u - logsum) normalises the available alternatives. For example,
        // utilities 0 and ln 3 give a logsum of ln 4 and probabilities 0.25 and 0.75.
        if(logsum == UNAVAILABLE_LOGSUM) return probabilities;
        for(int i=0;i<utilities.length;++i){
            if(available[i]) probabilities[i] = Math.exp(utilities[i]-logsum);
        }
        return probabilities;
    }

    /**
     * Runs mode choice for every segment with a trip table, writes the trips by alternative to
     * outputFile (one core per alternative) and, if set, the user benefits file.
     */
    public void runModeChoice(String outputFile, String purpose, String period, ModeChoiceDMU genericDmu,
            String[] segmentNames, Matrix[] tripTables, ModeChoiceDMU[] dmu){

        int[] zones = new int[0];
        // The loop runs backwards so that the lowest-index non-null table sets the zone list used
        // for every segment. If all tables are null, the output matrices have no zones.
        for(int s=tripTables.length-1;s>=0;--s){
            if(tripTables[s] != null) zones = tripTables[s].getExternalNumbers();
        }
        Matrix[] output = new Matrix[alternativeNames.length];
        for(int i=0;i<output.length;++i){
            output[i] = new Matrix(alternativeNames[i], zones);
        }
        // Reset on each run. Segments with a null trip table keep a row of zeros.
        tripsBySegmentAndMode = new double[segmentNames.length][alternativeNames.length];

        PrintWriter userBenefits = null;
        if(userBenefitsFile != null){
            try{
                userBenefits = new PrintWriter(new FileWriter(userBenefitsFile));
            }catch(IOException e){
                throw new RuntimeException("Error opening user benefits file "+userBenefitsFile, e);
            }
            userBenefits.println("Segment,Ptaz,Ataz,Market,Trips,TransitShare,Logsum,AutoLogsum,NonMotorizedLogsum");
        }

        for(int s=0;s<segmentNames.length;++s){
            // Skipped segments still keep their index, so dmu and calibrationConstants stay
            // aligned with segmentNames.
            if(tripTables[s] == null) continue;
            for(int p=0;p<zones.length;++p){
                for(int a=0;a<zones.length;++a){
                    int ptaz = zones[p];
                    int ataz = zones[a];
                    double trips = tripTables[s].getValueAt(ptaz, ataz);
                    // Pairs with zero or negative trips are not evaluated, so they get no trace
                    // and no user benefits line.
                    if(trips <= 0) continue;
                    if(seek && !genericDmu.isTraceZonePair(ptaz, ataz)) continue;
                    // Tracing needs both the segment's trace flag and the pair in that segment's
                    // trace set.
                    boolean trace = dmu[s].getTrace() && dmu[s].isTraceZonePair(ptaz, ataz);
                    double[] shares = walkMarkets.computeWalkMarketShares(ptaz, ataz);
                    for(int m=0;m<shares.length;++m){
                        if(shares[m] <= 0) continue;
                        // Trips are split by walk market before choice. For example, 10 trips with
                        // a market share of 0.3 give 3 trips in that market.
                        double marketTrips = trips*shares[m];
                        double[] utilities = computeUtilities(s, segmentNames[s], genericDmu, dmu[s], ptaz, ataz, m);
                        boolean[] available = computeAvailability(dmu[s], ptaz, ataz, m);
                        double logsum = computeLogsum(utilities, available, null);
                        double[] probabilities = computeProbabilities(utilities, available, logsum);
                        // Probabilities are all 0 here, so these market trips are dropped from the
                        // output and the totals; only this warning records them.
                        if(logsum == UNAVAILABLE_LOGSUM){
                            logger.warn("No alternative available for segment "+segmentNames[s]+" ptaz "+ptaz+" ataz "+ataz
                                    +" market "+WalkMarkets.getWalkMarketName(m)+": "+marketTrips+" trips not assigned");
                        }
                        double transitShare = 0;
                        for(int i=0;i<alternativeNames.length;++i){
                            double altTrips = marketTrips*probabilities[i];
                            // Each cell accumulates across segments and markets, and the sum is
                            // stored as a float.
                            output[i].setValueAt(ptaz, ataz, (float) (output[i].getValueAt(ptaz, ataz)+altTrips));
                            tripsBySegmentAndMode[s][i] += altTrips;
                            // The transit share of this market is the sum of the probabilities of
                            // the alternatives flagged as transit.
                            if(transit[i]) transitShare += probabilities[i];
                        }
                        if(trace){
                            logTrace(purpose, segmentNames[s], ptaz, ataz, m, marketTrips, utilities, available, probabilities, logsum);
                        }
                        if(userBenefits != null){
                            // The overall logsum and the auto and non-motorized nest logsums are
                            // each divided by inVehicleTimeCoefficient. The nest logsums reuse the
                            // same utilities and availability, restricted to the nest flags.
                            userBenefits.println(segmentNames[s]+","+ptaz+","+ataz+","+WalkMarkets.getWalkMarketName(m)+","
                                    +marketTrips+","+transitShare+","+(logsum/inVehicleTimeCoefficient)+","
                                    +(computeLogsum(utilities, available, autoNest)/inVehicleTimeCoefficient)+","
                                    +(computeLogsum(utilities, available, nonMotorizedNest)/inVehicleTimeCoefficient));
                        }
                    }
                }
            }
        }

        if(userBenefits != null){
            userBenefits.close();
            // PrintWriter does not throw on write failures, so checkError is the only way to
            // detect a failed write.
            if(userBenefits.checkError()) throw new RuntimeException("Error writing user benefits file "+userBenefitsFile);
        }
        // All alternatives go into one file, one core each, named by the alternative.
        new TranscadMatrixWriter(new File(outputFile)).writeMatrices(alternativeNames, output);
    }

    /**
     * One logsum matrix per segment, named by it, over the zones of formatMatrix: the walk market
     * share weighted sum of the markets' logsums.
     */
    public Matrix[] calculateLogsums(String purpose, String period, ModeChoiceDMU genericDmu,
            String[] segmentNames, Matrix formatMatrix, ModeChoiceDMU[] dmu){

        // Zones come from formatMatrix rather than a trip table, and every pair is evaluated
        // whatever its trips.
        int[] zones = formatMatrix.getExternalNumbers();
        Matrix[] logsums = new Matrix[segmentNames.length];
        for(int s=0;s<segmentNames.length;++s){
            logsums[s] = new Matrix(segmentNames[s], zones);
            for(int p=0;p<zones.length;++p){
                for(int a=0;a<zones.length;++a){
                    int ptaz = zones[p];
                    int ataz = zones[a];
                    // With seek on, pairs outside the trace set keep a logsum of 0.
                    if(seek && !genericDmu.isTraceZonePair(ptaz, ataz)) continue;
                    boolean trace = dmu[s].getTrace() && dmu[s].isTraceZonePair(ptaz, ataz);
                    double[] shares = walkMarkets.computeWalkMarketShares(ptaz, ataz);
                    double logsum = 0;
                    for(int m=0;m<shares.length;++m){
                        if(shares[m] <= 0) continue;
                        double[] utilities = computeUtilities(s, segmentNames[s], genericDmu, dmu[s], ptaz, ataz, m);
                        boolean[] available = computeAvailability(dmu[s], ptaz, ataz, m);
                        double marketLogsum = computeLogsum(utilities, available, null);
                        // A weighted sum over the markets with positive share. For example, shares
                        // of 0.6 and 0.4 with market logsums of -1 and -2 give -1.4.
                        logsum += shares[m]*marketLogsum;
                        if(trace){
                            // Trips are passed as 0, so the traced trips column shows zeros here.
                            logTrace(purpose, segmentNames[s], ptaz, ataz, m, 0, utilities, available,
                                    computeProbabilities(utilities, available, marketLogsum), marketLogsum);
                        }
                    }
                    logsums[s].setValueAt(ptaz, ataz, (float) logsum);
                }
            }
        }
        return logsums;
    }

    private void logTrace(String purpose, String segmentName, int ptaz, int ataz, int market, double trips,
            double[] utilities, boolean[] available, double[] probabilities, double logsum){
        logger.info("Trace "+purpose+" segment "+segmentName+" ptaz "+ptaz+" ataz "+ataz);
        WalkMarkets.logWalkMarketHeader(logger, market);
        for(int i=0;i<alternativeNames.length;++i){
            // Every alternative is logged, including unavailable ones, whose probability is 0.
            logger.info(String.format("  %-16s available %-5s utility %12.6f probability %10.6f trips %12.6f",
                    alternativeNames[i], available[i], utilities[i], probabilities[i], trips*probabilities[i]));
        }
        logger.info("  logsum "+logsum+", market trips "+trips);
    }

}
