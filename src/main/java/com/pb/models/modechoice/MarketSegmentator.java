package com.pb.models.modechoice;

import com.pb.common.datafile.TableDataSet;
import com.pb.common.matrix.Matrix;

import java.util.Hashtable;

/**
 * Splits a trip table into market segments by the production zone's households by auto market.
 * The auto ownership table has a TAZ column and one column HH&lt;n&gt; of households per auto
 * market n.
 */
public class MarketSegmentator {

    TableDataSet autoOwnership;

    public MarketSegmentator(TableDataSet autoOwnership){
        this.autoOwnership = autoOwnership;
    }

    /**
     * Splits each production zone's trips among the output segments in proportion to the
     * households of the segment's auto market times its trip rate; one matrix per output
     * segment, named by it.
     */
    public Matrix[] segment(Matrix trips, String[] outputSegments, int[] autoMarkets, double[] tripRates){
        // Every zone of the trip table is both a production and an attraction zone of the output
        // matrices.
        int[] zones = trips.getExternalNumbers();
        double[] tazs = autoOwnership.getColumnAsDoubleFromDouble("TAZ");
        Hashtable<Integer,Integer> rowOfTaz = new Hashtable<Integer,Integer>();
        for(int r=0;r<tazs.length;++r){
            // TAZ values are read as doubles and cast for lookup, so they must be whole numbers; a
            // TAZ listed twice keeps its last row.
            rowOfTaz.put((int) tazs[r], r);
        }
        double[][] households = new double[outputSegments.length][];
        for(int k=0;k<outputSegments.length;++k){
            // autoMarkets and tripRates are indexed by output segment, so both need at least
            // outputSegments.length entries; a missing HH column for a market fails here.
            households[k] = autoOwnership.getColumnAsDoubleFromDouble("HH"+autoMarkets[k]);
        }

        Matrix[] segmented = new Matrix[outputSegments.length];
        for(int k=0;k<segmented.length;++k){
            segmented[k] = new Matrix(outputSegments[k], zones);
        }
        for(int p=0;p<zones.length;++p){
            Integer row = rowOfTaz.get(zones[p]);
            double[] weights = new double[outputSegments.length];
            double total = 0;
            for(int k=0;k<weights.length;++k){
                // A production zone absent from the auto ownership table gets weight 0 in every
                // segment.
                weights[k] = row == null ? 0 : households[k][row]*tripRates[k];
                total += weights[k];
            }
            // With no weight the zone's trips go to no segment, so the segments then sum to less
            // than the input.
            if(total <= 0) continue;
            for(int a=0;a<zones.length;++a){
                double zoneTrips = trips.getValueAt(zones[p], zones[a]);
                for(int k=0;k<weights.length;++k){
                    // Example: weights 30 and 10 (total 40) split 100 trips into 75 and 25.
                    segmented[k].setValueAt(zones[p], zones[a], (float) (zoneTrips*weights[k]/total));
                }
            }
        }
        return segmented;
    }

    /**
     * The matrix with that name, or null.
     */
    public Matrix getMatrix(Matrix[] matrices, String name){
        for(int i=0;i<matrices.length;++i){
            // The first matrix with the name wins.
            if(matrices[i].getName().equals(name)) return matrices[i];
        }
        return null;
    }

}
