package com.pb.models.modechoice;

import com.pb.common.datafile.OLD_CSVFileReader;
import com.pb.common.datafile.TableDataSet;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Adjusts the mode choice constants until the model's mode shares by segment match the
 * targets. The targets file is a CSV whose header holds the alternative names, with one row per
 * segment in the segments' order (trips or shares; only the shares within a segment count).
 */
public class ModeChoiceCalibrator {

    protected static Logger logger = Logger.getLogger(ModeChoiceCalibrator.class);

    String[] segmentNames;
    String[] modeNames;
    double[][] targetShares;
    double[][] constants;
    /**
     * Damping 1 applies the full log correction. maxIterations and both tolerances start at 0, so
     * unless set, the first convergence check ends calibration.
     */
    double dampingFactor = 1;
    int maxIterations;
    double maxAbsoluteDiff;
    double maxRelativeDiff;
    int iteration;

    public ModeChoiceCalibrator(String[] segmentNames, String[] modeNames, String targetsFile){
        this.segmentNames = segmentNames;
        this.modeNames = modeNames;
        TableDataSet targets;
        try{
            targets = new OLD_CSVFileReader().readFileAsDouble(new File(targetsFile));
        }catch(IOException e){
            throw new RuntimeException("Error reading calibration targets "+targetsFile, e);
        }
        double[][] targetTrips = new double[segmentNames.length][modeNames.length];
        // Columns are looked up by alternative name, so their order in the file does not matter.
        for(int j=0;j<modeNames.length;++j){
            double[] column = targets.getColumnAsDoubleFromDouble(modeNames[j]);
            for(int s=0;s<segmentNames.length;++s){
                // Row s of the targets belongs to segment s; the file needs at least as many rows
                // as segments, and extra rows are ignored.
                targetTrips[s][j] = column[s];
            }
        }
        // Only shares are kept, so targets may be given as trips or shares of any scale.
        targetShares = computeShares(targetTrips);
        // Constants start at 0 for every segment and mode.
        constants = new double[segmentNames.length][modeNames.length];
    }

    public void setDampingFactor(double dampingFactor){
        this.dampingFactor = dampingFactor;
    }

    public void setMaxIterations(int maxIterations){
        this.maxIterations = maxIterations;
    }

    public void setMaxAbsoluteDiff(double maxAbsoluteDiff){
        this.maxAbsoluteDiff = maxAbsoluteDiff;
    }

    public void setMaxRelativeDiff(double maxRelativeDiff){
        this.maxRelativeDiff = maxRelativeDiff;
    }

    /**
     * The constants by segment and mode, to be added to the utilities.
     */
    public double[][] getAbsoluteConstants(){
        // This is the live array, so it reflects every later calculateNewConstants call.
        return constants;
    }

    /**
     * Shares of each row's total; a row with no total has all shares 0.
     */
    static double[][] computeShares(double[][] trips){
        double[][] shares = new double[trips.length][];
        for(int s=0;s<trips.length;++s){
            shares[s] = new double[trips[s].length];
            double total = 0;
            for(int j=0;j<trips[s].length;++j) total += trips[s][j];
            for(int j=0;j<trips[s].length;++j){
                // With a zero or negative total the shares keep their default 0.
                if(total > 0) shares[s][j] = trips[s][j]/total;
            }
        }
        return shares;
    }

    /**
     * Adds damping x ln(target share / estimated share) to each constant where both shares are
     * above 0.
     */
    public void calculateNewConstants(double[][] estimatedTrips){
        double[][] estimatedShares = computeShares(estimatedTrips);
        for(int s=0;s<constants.length;++s){
            for(int j=0;j<modeNames.length;++j){
                // A zero share on either side would make the log infinite or undefined, so such
                // constants are left unchanged.
                if(targetShares[s][j] > 0 && estimatedShares[s][j] > 0){
                    // Example: target 0.2, estimate 0.1, damping 0.5 adds 0.5 x ln 2, about 0.347.
                    constants[s][j] += dampingFactor*Math.log(targetShares[s][j]/estimatedShares[s][j]);
                }
            }
        }
    }

    /**
     * Counts the iteration and logs its largest differences. True when every share is within
     * the absolute or the relative tolerance of its target, or when the iteration count reaches
     * the maximum; then the final constants are logged.
     */
    public boolean checkConvergence(double[][] estimatedTrips){
        // Counts every call and is never reset, so a calibrator serves one calibration run.
        ++iteration;
        double[][] estimatedShares = computeShares(estimatedTrips);
        boolean converged = true;
        double largestAbsoluteDiff = 0;
        double largestRelativeDiff = 0;
        for(int s=0;s<segmentNames.length;++s){
            for(int j=0;j<modeNames.length;++j){
                double absoluteDiff = Math.abs(estimatedShares[s][j]-targetShares[s][j]);
                // With a zero target, any estimated share gives an infinite relative difference,
                // so only the absolute tolerance can pass it.
                double relativeDiff = targetShares[s][j] > 0 ? absoluteDiff/targetShares[s][j] : (absoluteDiff > 0 ? Double.POSITIVE_INFINITY : 0);
                largestAbsoluteDiff = Math.max(largestAbsoluteDiff, absoluteDiff);
                largestRelativeDiff = Math.max(largestRelativeDiff, relativeDiff);
                // A share fails only when it exceeds both tolerances; meeting either one is
                // enough.
                if(absoluteDiff > maxAbsoluteDiff && relativeDiff > maxRelativeDiff) converged = false;
            }
        }
        logger.info("Calibration iteration "+iteration+": largest absolute share difference "+largestAbsoluteDiff
                +", largest relative share difference "+largestRelativeDiff);
        // Returns before logging the constants, so they are logged only once, on the final
        // iteration.
        if(!converged && iteration < maxIterations) return false;
        if(converged){
            logger.info("Calibration converged after "+iteration+" iterations");
        }else{
            logger.warn("Calibration not converged after "+iteration+" iterations");
        }
        logger.info("Final calibration constants:");
        for(int s=0;s<segmentNames.length;++s){
            StringBuffer line = new StringBuffer("  "+segmentNames[s]);
            for(int j=0;j<modeNames.length;++j){
                line.append(" ").append(modeNames[j]).append("=").append(constants[s][j]);
            }
            logger.info(line.toString());
        }
        return true;
    }

}
