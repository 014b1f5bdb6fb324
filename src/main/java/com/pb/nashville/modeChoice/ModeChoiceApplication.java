package com.pb.nashville.modeChoice;

import com.pb.common.datafile.FixedFormatTextFileReader;
import com.pb.common.datafile.TableDataSet;
import com.pb.common.matrix.Matrix;
import com.pb.common.matrix.MatrixIO32BitJvm;
import com.pb.common.matrix.MatrixReader;
import com.pb.common.matrix.MatrixType;
import com.pb.common.matrix.MatrixWriter;
import com.pb.common.matrix.TranscadMatrixWriter;
import com.pb.common.util.ResourceUtil;
import com.pb.models.modechoice.MarketSegmentator;
import com.pb.models.modechoice.ModeChoiceCalibrator;
import com.pb.models.modechoice.ModeChoiceDMU;
import com.pb.models.modechoice.ModeChoiceModel;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * This is the main class that defines and runs mode choice application data.
 */
public class ModeChoiceApplication {

    protected static Logger logger = Logger.getLogger(ModeChoiceApplication.class);

    //Various mode choice properties
    ResourceBundle rb;
    boolean runUserBenefits;
    String tripDistFile;
    String uecFile;
    String walkShareFile;
    String mcOutputFile;
    String[] autoModeAltNames;
    String[] transitModeAltNames;
    String[] segmentNames;
    String[] matrixCores;
    boolean[] useSegmentedMatrices;
    int[] autoMarket;
    int[] complexityMarket;
    int utilitySheet;
    int segmentSheet;
    int constantsSheet;
    int dataInputSheet;
    boolean furtherSegmentation;
    String furtherSegmentationCore;
    String[] furtherSegmentationOutputSegments;
    int[] furtherSegmentationAutoMarkets;
    double[] furtherSegmentationTripRates;
    String furtherSegmentationAutoOwnershipFile;

    //Various user benefit properties.
    String userbenFile;
    float inVehicleTimeCoefficient;
    int[] positionOfAutoNest;
    int[] positionOfNonMotorizedNest;

    //Various properties for running the ModeChoice
    boolean seek;
    boolean trace;
    int[] tracePtaz;
    int[] traceAtaz;

    //Calibration properties
    boolean calibrate;
    String calibrationTargetsFile;
    double calibrationDampingFactor;
    int calibrationMaxIterations;
    double calibrationMaxAbsoluteDiff;
    double calibrationMaxRelativeDiff;

    //Logsum calculation properties
    
    String logsumOutputFile;
    String dummyFormatFile;
    String dummyCoreName;

    //Other necessary properties
    boolean writeLogsumMatrix = true;
    String purpose;
    boolean readTripTables = true;
    String period;
    Matrix[] tripTables;

    //DMU, model, etc.
    ModeChoiceDMU genericDmu;
    ModeChoiceDMU[] dmu;
    ModeChoiceModel model;

    /**
     * Static and null until start32BitMatrixIoServer is called, so stopping before starting throws
     * NullPointerException.
     */
    private static MatrixIO32BitJvm ioVm32Bit = null;

    public ModeChoiceApplication(ResourceBundle rb){
        this.rb = rb;
    }


    /**
     * Read and load the properties from the properties file.
     */
    public void readProperties(String purpose){

        // Most keys are prefixed by the purpose, e.g. "HBW.Files.TripDist". The calibration,
        // logsum format and trace keys are shared by all purposes.
        inVehicleTimeCoefficient = (float) ResourceUtil.getDoubleProperty(rb,purpose+".InVehicleTimeCoefficient");

        //Read needed files and settings from properties file
        tripDistFile = ResourceUtil.getProperty(rb,purpose+".Files.TripDist");
        uecFile = ResourceUtil.getProperty(rb,purpose+".Files.UECSpreadsheet");
        walkShareFile = ResourceUtil.getProperty(rb,purpose+".Files.WalkShares");
        mcOutputFile = ResourceUtil.getProperty(rb,purpose+".Files.ModeChoiceOutput");

        // These four arrays are indexed in parallel by segment. matrixCores, autoMarket and
        // complexityMarket need at least as many entries as segmentNames, or createDMUArray and
        // readTripTables go out of bounds.
        segmentNames = ResourceUtil.getArray(rb,purpose+".TripDist.SegmentNames");
        matrixCores = ResourceUtil.getArray(rb,purpose+".TripDist.MatrixCores");
        autoMarket = ResourceUtil.getIntegerArray(rb,purpose+".TripDist.AutoMarkets");
        complexityMarket = ResourceUtil.getIntegerArray(rb,purpose+".TripDist.ComplexityMarkets");

        //Read the spreadsheet sheet numbers
        utilitySheet = ResourceUtil.getIntegerProperty(rb,purpose+".DataSheetNumbers.MainUtility");
        segmentSheet = ResourceUtil.getIntegerProperty(rb,purpose+".DataSheetNumbers.SegmentUtility");
        constantsSheet = ResourceUtil.getIntegerProperty(rb,purpose+".DataSheetNumbers.ConstantsUtility");
        dataInputSheet = ResourceUtil.getIntegerProperty(rb,purpose+".DataSheetNumbers.DataInput");

        //Read user benefit settings
        runUserBenefits = ResourceUtil.getBooleanProperty(rb,purpose+".UserBenefits.RunUserBenefits");

        // Fields for disabled options are not reset. A later purpose run on the same instance
        // keeps the values read for an earlier one.
        if(runUserBenefits){
            userbenFile = ResourceUtil.getProperty(rb,purpose+".UserBenefits.FileName");
            positionOfAutoNest = ResourceUtil.getIntegerArray(rb,purpose+".UserBenefits.PositionOfAutoNest");
            positionOfNonMotorizedNest = ResourceUtil.getIntegerArray(rb,purpose+".UserBenefits.PositionOfNonMotorizedNest");
        }

        // calibrate must already be set when this runs. main sets it before each purpose,
        // otherwise these fields keep their defaults.
        if(calibrate){
            calibrationTargetsFile = ResourceUtil.getProperty(rb,purpose+".Calibration.Targets");
            calibrationDampingFactor = ResourceUtil.getDoubleProperty(rb,"Calibration.Damp");
            calibrationMaxIterations = ResourceUtil.getIntegerProperty(rb,"Calibration.MaxIterations");
            calibrationMaxAbsoluteDiff = ResourceUtil.getDoubleProperty(rb,"Calibration.MaxAbsoluteDiff");
            calibrationMaxRelativeDiff = ResourceUtil.getDoubleProperty(rb,"Calibration.MaxRelativeDiff");
        }

        furtherSegmentation = ResourceUtil.getBooleanProperty(rb,purpose+".FurtherSegmentation");
        if(furtherSegmentation){
            // Indexed by segment position. Boolean.parseBoolean turns anything other than "true"
            // (any case) into false.
            String[] useSegmentedMatrixString = ResourceUtil.getArray(rb,purpose+".TripDist.UseSegmentedMatrices");
            useSegmentedMatrices = new boolean[useSegmentedMatrixString.length];
            for(int i=0;i<useSegmentedMatrices.length;++i){
                useSegmentedMatrices[i] = Boolean.parseBoolean(useSegmentedMatrixString[i]);
            }
            furtherSegmentationCore = ResourceUtil.getProperty(rb,purpose+".FurtherSegmentation.MatrixCore");
            furtherSegmentationOutputSegments =  ResourceUtil.getArray(rb,purpose+".FurtherSegmentation.OutputSegments");
            furtherSegmentationAutoMarkets = ResourceUtil.getIntegerArray(rb,purpose+".FurtherSegmentation.AutoMarkets");
            furtherSegmentationTripRates = ResourceUtil.getDoubleArray(rb,purpose+".FurtherSegmentation.TripRates");
            furtherSegmentationAutoOwnershipFile = ResourceUtil.getProperty(rb,purpose+".FurtherSegmentation.AutoOwnershipFile");
        }

        //Get the files for printing out the logsum matrices
        logsumOutputFile = ResourceUtil.getProperty(rb,purpose+".Files.LogsumOutput");
        dummyFormatFile = ResourceUtil.getProperty(rb,"Logsums.Files.DummyFormatMatrix");
        dummyCoreName = ResourceUtil.getProperty(rb,"Logsums.DummyCoreName");

        // get trace and seek properties
        seek = ResourceUtil.getBooleanProperty(rb,"Seek");
        trace = ResourceUtil.getBooleanProperty(rb,"Trace");
        tracePtaz = ResourceUtil.getIntegerArray(rb,"Trace.ptaz");
        traceAtaz = ResourceUtil.getIntegerArray(rb,"Trace.ataz");

        //The following properties are optional

        //Set the names of the auto modes
        try{
            // Always read from the HBW keys, whatever the purpose. A missing key leaves the field
            // unchanged, which is null until some earlier call set it.
            autoModeAltNames = ResourceUtil.getArray(rb,"HBW.UserBenefits.AutoAlternativeNames");
        }catch(MissingResourceException e){}
        //Set the names of the transit modes
        try{
            transitModeAltNames = ResourceUtil.getArray(rb,"HBW.UserBenefits.TransitAlternativeNames");
        }catch(MissingResourceException e){}

    }

    /**
     * This is the main driver for running logsum computations and saving logsums to file.  It reads the properties,
     * calculates the logsums with the mode choice model, and then writes the logsum matrices if requested.
     */
    public void createLogsumMatrices(String purpose, Matrix constraintMatrix){

        //Print beginning runtime message for time tracking
        logger.info("Running mode choice for "+purpose);

        //Creates and returns a ModeChoiceModel
        model = createModel(purpose);

        //Creates and returns a mode choice DMU
        ModeChoiceDMU genericDmu = createDMU(1,0);
        //Creates the DMU array, based on definitions in the properties
        ModeChoiceDMU[] dmu = createDMUArray();

        //Set the transit constraint matrix
        if(constraintMatrix != null){model.setConstraintMatrix(constraintMatrix);}

        Matrix dummyFormatTable = MatrixReader.readMatrix(new File(dummyFormatFile),dummyCoreName);

        //Calculate logsums
        Matrix[] logsums = model.calculateLogsums(purpose, period, genericDmu, segmentNames, dummyFormatTable, dmu);

        //Checks if logsums matrix should be written
        if(writeLogsumMatrix){
            // Each logsum matrix's name becomes its core name in the output file.
            writeOutputMatrices(logsumOutputFile,logsums);
        }

    }

    /**
     * This is the main driver for running mode choice.  It reads the properties,
     * reads trip tables of number of trips for each segment, and runs the mode choice model.
     */
    public void runModeChoice(String purpose){

        //Print beginning runtime message for time tracking
        logger.info("Running mode choice for "+purpose);

        //Creates and returns a ModeChoiceModel
        model = createModel(purpose);

        //Creates and returns a mode choice DMU
        ModeChoiceDMU genericDmu = createDMU(1,0);
        //Creates the DMU array, based on definitions in the properties
        ModeChoiceDMU[] dmu = createDMUArray();

        logger.info("After DMU creation...");

        //Reads the trip tables
        if(readTripTables) tripTables = readTripTables();

        //Perform further segmentation if specified by properties
        if(furtherSegmentation){
            // segmentTripTables replaces flagged entries in place, so tables supplied through
            // setTripTables are overwritten too.
            tripTables = segmentTripTables(tripTables);
        }

        //Wrapper to run mode choice model
        model.runModeChoice(mcOutputFile,purpose,period,genericDmu,segmentNames,tripTables,dmu);

    }

    /**
     * Run mode choice model calibration.
     */
    public void calibrateModeChoice(String purpose){

        //Print beginning runtime message for time tracking
        logger.info("Calibrating mode choice for "+purpose);

        //Creates and returns a ModeChoiceModel
        model = createModel(purpose);

        //Creates and returns a mode choice DMU
        ModeChoiceDMU genericDmu = createDMU(1,0);

        //Creates the DMU array, based on definitions in the properties
        ModeChoiceDMU[] dmu = createDMUArray();

        //Reads the trip tables
        if(readTripTables) tripTables = readTripTables();

        //Perform further segmentation if specified by properties
        if(furtherSegmentation){
            tripTables = segmentTripTables(tripTables);
        }

        String[] modeNames = model.getAlternativeNames();

        //Initiate the calibrator with the segment names, mode names, and calibration targets.
        ModeChoiceCalibrator calibrator = new ModeChoiceCalibrator(segmentNames,modeNames,calibrationTargetsFile);

        //Set the calibration parameters
        calibrator.setDampingFactor(calibrationDampingFactor);
        calibrator.setMaxIterations(calibrationMaxIterations);
        calibrator.setMaxAbsoluteDiff(calibrationMaxAbsoluteDiff);
        calibrator.setMaxRelativeDiff(calibrationMaxRelativeDiff);

        //Repeat mode choice until calibration has converged
        boolean converged = false;
        double[][] estimatedTrips;
        // The loop has no iteration cap of its own. It ends only when checkConvergence returns
        // true, and the maximum-iterations setting is enforced, if at all, inside the calibrator.
        while(!converged){
            // Constants are fetched before each run. The first pass uses the calibrator's starting
            // constants, and later passes use the ones from calculateNewConstants.
            double[][] constants = calibrator.getAbsoluteConstants();
            model.setCalibrationConstants(constants);
            model.runModeChoice(mcOutputFile,purpose,period,genericDmu,segmentNames,tripTables,dmu);
            estimatedTrips = model.getTripsByMarketSegmentAndMode();

            calibrator.calculateNewConstants(estimatedTrips);
            converged = calibrator.checkConvergence(estimatedTrips);

        }

    }



    /**
     * Initiate the mode choice model.  This does all the reading of the UEC file.
     */
    private ModeChoiceModel createModel(String purpose){

        this.purpose = purpose;
        // The period is "PK" only for HBW (case-insensitive) and "OP" for every other purpose.
        period = "OP";
        if(purpose.equalsIgnoreCase("HBW")){
            period = "PK";
        }

        //Read the properties
        readProperties(purpose);

        //Create a new ModeChoiceModel object
        //This is where the UEC files are read.
        ModeChoiceModel model = new ModeChoiceModel(rb,uecFile,dataInputSheet,utilitySheet,segmentSheet,constantsSheet,walkShareFile,mcOutputFile);

        //Set the names of the auto alternatives if given by the properties
        if(autoModeAltNames != null){
            model.setMotorizedModesArray(autoModeAltNames);
        }
        //Set the names of the  transit alternatives if given by the properties
        if(transitModeAltNames != null){
            model.setTransitModesArray(transitModeAltNames);
        }

        //Set the user benefit info if user benefits should be calculated
        if(runUserBenefits){
            model.setUserBenefitsInfo(userbenFile, inVehicleTimeCoefficient,positionOfAutoNest,positionOfNonMotorizedNest);
        }

        model.setSeek(seek);

        //return the model
        return model;

    }

    /**
     * Create the array of segment specific ModeChoiceDMU objects
     */
    private ModeChoiceDMU[] createDMUArray(){

        // One DMU per segment, with its auto market and complexity market taken from the same
        // index.
        ModeChoiceDMU[] dmu = new ModeChoiceDMU[segmentNames.length];

        for(int i=0; i<dmu.length; ++i){
            dmu[i] = createDMU(autoMarket[i], complexityMarket[i]);
        }

        return dmu;
    }

    /**
     * Read the trip tables with numbers of trips for each OD pair for each segment from file.
     */
    private Matrix[] readTripTables(){

        Matrix[] tripTables = new Matrix[segmentNames.length];

        //Read all the trip table matrices
        for(int i=0;i<tripTables.length;++i){

            //If core name is NONE do not bring in a trip table
            if(matrixCores[i].equalsIgnoreCase("NONE")){
                tripTables[i] = null;
            }

            else{
                tripTables[i] = MatrixReader.readMatrix(new File(tripDistFile),matrixCores[i]);
                tripTables[i].setName(segmentNames[i]);

            }

        }

        return tripTables;

    }

    /**
     * Splits one trip table by auto ownership and replaces only the segments flagged in
     * useSegmentedMatrices, looked up by segment name. Other entries are left as they were, and
     * the same array is returned. An unreadable ownership file ends the process.
     */
    private Matrix[] segmentTripTables(Matrix[] tripTablesToSegment){

        FixedFormatTextFileReader reader = new FixedFormatTextFileReader();
        TableDataSet autoOwnership = new TableDataSet();

        //Read further segmentation info
        try{
            autoOwnership = reader.readFile(new File(furtherSegmentationAutoOwnershipFile));
        }catch(Exception e){
            logger.error("Error reading file "
                    +furtherSegmentationAutoOwnershipFile,e);
            System.exit(1);
        }

        MarketSegmentator segmentator = new MarketSegmentator(autoOwnership);

        //Read the input trip table
        Matrix unsegmentedTrips = MatrixReader.readMatrix(new File(tripDistFile),furtherSegmentationCore);

        //Perform the market segmentation
        Matrix[] segmentedTrips = segmentator.segment(unsegmentedTrips,furtherSegmentationOutputSegments,furtherSegmentationAutoMarkets,furtherSegmentationTripRates);

        //Set trip table to segmented matrix for segment if indicated.
        for(int i=0;i<tripTablesToSegment.length;++i){
            if(useSegmentedMatrices[i]){
                tripTablesToSegment[i] = segmentator.getMatrix(segmentedTrips,segmentNames[i]);
            }
        }

        //Return the new matrices.
        return tripTablesToSegment;

    }


    /**
     * Create a generic ModeChoiceDMU object
     */
    private ModeChoiceDMU createDMU(int autos, int complexity){

        // Trace pairs are the full cross product of tracePtaz and traceAtaz. For example, 2 ptaz
        // and 3 ataz values register 6 pairs.
        ModeChoiceDMU dmu = new ModeChoiceDMU();
        dmu.setAutos(autos);
        dmu.setComplexity(complexity);
        dmu.setTrace(trace);
        for(int i=0;i<tracePtaz.length;++i){
            for(int j=0;j<traceAtaz.length;++j){
                dmu.setTraceZonePair(tracePtaz[i],traceAtaz[j]);
            }
        }

        return dmu;
    }


    /**
     * Write output matrices to a file with corename = m[i].name
     * @param fileName
     * @param m
     */
    public void writeOutputMatrices(String fileName, Matrix[] m){

        // Every matrix must be non-null, and its name is used as its core name.
        String[] names = new String[m.length];
        for(int i=0;i<m.length;++i){
            names[i] = m[i].getName();
        }

        File outFile = new File(fileName);
        MatrixWriter writer = new TranscadMatrixWriter(outFile);

        writer.writeMatrices(names,m);

    }


    /**
     * Set whether the logsum matrix is written to file.
     * @param writeLogsumMatrix
     */
    public void setWriteLogsumMatrix(boolean writeLogsumMatrix){
        this.writeLogsumMatrix = writeLogsumMatrix;
    }

    /**
     * Get the mode choice model created by this class.
     */
    public ModeChoiceModel getModel(){
        return model;
    }

    /**
     * Set if the application should read trip tables; if not the trip tables should be set
     * with setTripTables prior to running mode choice.
     * @param readTripTables
     */
    public void setReadTripTables(boolean readTripTables){
        this.readTripTables = readTripTables;
    }

    /**
     * Get the trip tables
     */
    public Matrix[] getTripTables(){
        return tripTables;
    }

    /**
     * Set the trip tables manually; this needs to be called BEFORE running the mode choice
     * calls (i.e. runModeChoice or calibrateModeChoice).
     */
    public void setTripTables(Matrix[] tripTables){
        this.tripTables = tripTables;
    }

    /**
     * Main method to run the mode choice model, calibrate it, or calculate logsums,
     * depending on the runmode, for each purpose given in the arguments.
     * @param args
     */
    public static void main(String[] args){
        logger.info("             Mode Choice Model");
        logger.info("        Program Version: 15August2013");
        logger.info("       Developed by Example Modeling Group\n\n");

        int runmode = 0;

        // Needs at least three arguments: property file, runmode, and one or more purposes. Every
        // argument after the runmode is treated as a purpose.
        if ( args.length < 3 ) {
            logger.error( "ModeChoiceModel usage");
            logger.error( "  -Xms1000m -Xmx1500m -Djava.util.logging.config.file=%PROJDIR%\\programs\\log4j.xml");
            logger.error( " -cp %PROJDIR%\\programs ");
            logger.error( " propertyfile runmode purpose");
            logger.error( " ");
            logger.error( " runmode = 1, or 2");
            logger.error( "    1 = run mode choice");
            logger.error( "    2 = calibrate");
            logger.error( "    3 = calculate logsums");
            logger.error( " purpose = HBW, HBO, NHB");
            System.exit(1);
        }
        else {
            runmode = Integer.parseInt(args[1]);
            if ( runmode < 1 | runmode > 3 ) {
                logger.error( "Runmode must be 1, 2 or 3");
                System.exit(1);
            }
        }

        //Create an array purposes from arguments starting with third argument.
        String[] purposes= new String[args.length-2];
        for(int i=0;i<purposes.length;++i)
            purposes[i] = args[i+2];

        try{

            //Read the property file
            ResourceBundle rb = ResourceUtil.getPropertyBundle(new File( args[0] ));
            ModeChoiceApplication app = new ModeChoiceApplication(rb);

            //Loop and run each purpose as specified in arguments
            for(int i=0;i<purposes.length;++i){
                // calibrate is set before each purpose because readProperties reads the
                // calibration keys only when it is true.
                if(runmode==1){
                    app.calibrate = false;
                    app.runModeChoice(purposes[i]);
                }
                if(runmode==2){
                    app.calibrate = true;
                    app.calibrateModeChoice(purposes[i]);
                }
                if(runmode==3){
                    app.calibrate = false;
                    app.createLogsumMatrices(purposes[i],null);
                }
             }

        }catch(Exception e){
            logger.error("Error in ModeChoiceApplication",e);
            System.exit(1);
        }
        logger.info("Mode choice model run successfully!");
        //Call System.exit() to make sure no hung threads stay open after model is done.
        System.exit(0);

    }


    /**
     * Starts a separate 32-bit process serving matrix data. It stays up until
     * stop32BitMatrixIoServer is called.
     */
    public static void start32BitMatrixIoServer(MatrixType mType) {
        ioVm32Bit = MatrixIO32BitJvm.getInstance();
        ioVm32Bit.startJVM32();
        ioVm32Bit.startMatrixDataServer(mType);
        logger.info("matrix data server 32 bit process started.");
    }

    public static void stop32BitMatrixIoServer() {
        ioVm32Bit.stopMatrixDataServer();
        ioVm32Bit.stopJVM32();
        logger.info("matrix data server 32 bit process stopped.");
    }


}
