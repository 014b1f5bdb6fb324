/*
 * Splits the trips between a production zone and an attraction zone into seven transit access
 * markets, using walk shares given for each zone. The constructor reads a CSV file with TAZ,
 * ShortWalk and LongWalk columns into two tables keyed by zone. The long-walk share is stored net
 * of the short share. computeWalkMarketShares multiplies the production-zone share by the
 * attraction-zone share for each access combination and gives the remainder to no transit access.
 * The static names and flags let callers label and filter the markets by the index constants.
 */
package com.pb.models.modechoice.reference;

import com.pb.common.datafile.OLD_CSVFileReader;
import com.pb.common.datafile.TableDataSet;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class WalkMarkets {

   protected static Logger logger = Logger.getLogger("com.pb.magtpo.reference.WalkMarkets");
   /**
    * The index constants 0 to 6 index marketNames, WALKAVAILABLE and the array returned by
    * computeWalkMarketShares, so all four must stay in the same order.
    */
   public static final int NUMBEROFMARKETS = 7;
   public static final int SHORTTOSHORT = 0;
   public static final int SHORTTOLONG = 1;
   public static final int LONGTOSHORT = 2;
   public static final int LONGTOLONG = 3;
   public static final int DRIVETOSHORT = 4;
   public static final int DRIVETOLONG = 5;
   public static final int NOTRANSITACCESS = 6;
   public static final String[] marketNames = {"ShortToShort",
                                               "ShortToLong",
                                               "LongToShort",
                                               "LongToLong",
                                               "DriveToShort",
                                               "DriveToLong",
                                               "NoTransitAccess"};
   /**
    * True for the four markets reached on foot at the production end; the two drive-access markets
    * and NoTransitAccess are false.
    */
   public static final boolean[] WALKAVAILABLE = {true, true, true, true, false, false, false};

   private Hashtable<Integer,Double> shortWalkShares; //short walk share by taz
   /**
    * LongWalk in the file is a total that includes short walk, so short 0.3 and long total 0.5 are
    * stored here as 0.2.
    */
   private Hashtable<Integer,Double> longWalkShares; //long walk share by taz, net of the short walk share
   
   
   public WalkMarkets(String walkShareFileName) {
      
      OLD_CSVFileReader csvReader = new OLD_CSVFileReader();
      TableDataSet walkShareTable = new TableDataSet();
      try{
         walkShareTable = csvReader.readFileAsDouble(new File(walkShareFileName));
      } catch (IOException e) {
          logger.error ("Error opening file "+walkShareFileName, e);
          // Exits the JVM instead of going on with an empty table.
          System.exit(1);
      }

      shortWalkShares = new Hashtable<Integer,Double>();
      longWalkShares = new Hashtable<Integer,Double>();

      double[] tazValues = walkShareTable.getColumnAsDoubleFromDouble("TAZ");
      double[] shortValues = walkShareTable.getColumnAsDoubleFromDouble("ShortWalk");
      double[] longValues = walkShareTable.getColumnAsDoubleFromDouble("LongWalk");
      
      for (int row  = 0; row < tazValues.length; row++) {
         int taz = (int) tazValues[row];
         double shortWalkShare = shortValues[row];
         double longWalkTotal = longValues[row];        
         double longWalkNet = longWalkTotal - shortWalkShare;
         
         if (shortWalkShare < 0 || shortWalkShare > 1){
            String message = "ERROR: Invalid ShortWalkShare of "+shortWalkShare+" in taz "+taz;
            throw new RuntimeException(message);
         }
         if (longWalkTotal < 0 || longWalkTotal > 1){
            String message = "ERROR: Invalid longWalkShare of "+longWalkTotal+" in taz "+taz;
            throw new RuntimeException(message);
         }
         
         // Each input is checked to lie in 0..1 before it is stored; a repeated TAZ row replaces
         // the earlier entry.
         shortWalkShares.put(taz,shortWalkShare);
         longWalkShares.put(taz,longWalkNet);
         
      }

   }
    
    
   /**
    * An index outside 0..6 throws ArrayIndexOutOfBoundsException from getWalkMarketName.
    */
   public static void logWalkMarketHeader(Logger localLogger, int index){
       String marketName = getWalkMarketName(index);
       localLogger.info("-------------------------------------------------"+marketName+"-------------------------------------------------");
   }
   
   public static String getWalkMarketName(int index){
       return marketNames[index];
   }
    
   /**
    * Returns the shared static array itself, so changes made by a caller affect every user.
    */
   public static String[] getWalkMarketNames(){
       return marketNames;
   }
    
   /**
    * Example: ptaz short 0.3, long net 0.2 (so no walk 0.5), and ataz short 0.4, long net 0.4,
    * give 0.12, 0.12, 0.08, 0.08, 0.2 and 0.2. These sum to 0.8, which leaves 0.2 for
    * NoTransitAccess.
    */
   public double[] computeWalkMarketShares(int ptaz, int ataz){
      
      double shortToShort = computeShortWalkShare(ptaz)*computeShortWalkShare(ataz);
      double shortToLong = computeShortWalkShare(ptaz)*computeLongWalkShare(ataz);
      double longToShort = computeLongWalkShare(ptaz)*computeShortWalkShare(ataz);
      double longToLong = computeLongWalkShare(ptaz)*computeLongWalkShare(ataz);
      double driveToShort = computeNoWalkShare(ptaz)*computeShortWalkShare(ataz);
      double driveToLong = computeNoWalkShare(ptaz)*computeLongWalkShare(ataz);
      
      double noTransitAccess = 1-shortToShort-shortToLong-longToShort-longToLong-driveToShort-driveToLong;
      
      double[] marketShares = new double[WalkMarkets.NUMBEROFMARKETS];
      
      marketShares[WalkMarkets.SHORTTOSHORT] = shortToShort;
      marketShares[WalkMarkets.SHORTTOLONG] = shortToLong;
      marketShares[WalkMarkets.LONGTOSHORT] = longToShort;
      marketShares[WalkMarkets.LONGTOLONG] = longToLong;
      marketShares[WalkMarkets.DRIVETOSHORT] = driveToShort;
      marketShares[WalkMarkets.DRIVETOLONG] = driveToLong;
      marketShares[WalkMarkets.NOTRANSITACCESS] = noTransitAccess;

      // A negative share is logged and set to zero without rescaling the others, while any share
      // above one throws.
      for (int i = 0; i < marketShares.length; i++){
         if (marketShares[i] < 0){
            logger.warn("ERROR: Invalid "+marketNames[i]+" share of "+marketShares[i]+" for ptaz "+ptaz+" ataz "+ataz);
            marketShares[i] = 0;
         }
         if (marketShares[i] > 1){
            String message = "ERROR: Invalid "+marketNames[i]+" share of "+marketShares[i]+" for ptaz "+ptaz+" ataz "+ataz;
            throw new RuntimeException(message);
         }
         
      }
      
      
      return marketShares;
   }
   
   
   /**
    * If the zone was not in the file, get returns null and unboxing it throws
    * NullPointerException.
    */
   private double computeShortWalkShare(int taz){
      return shortWalkShares.get(taz);
   }

   private double computeLongWalkShare(int taz){
      return longWalkShares.get(taz);
   }
   
   /**
    * The share of the zone beyond both walk bands, used as the drive-access share at the
    * production end.
    */
   private double computeNoWalkShare(int taz){
      
      double share = 1 - computeShortWalkShare(taz) - computeLongWalkShare(taz);
      return share;
      
   }
   

   
   
}
