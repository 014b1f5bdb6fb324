/*
 * Holds one segment's auto count, complexity and trace flag, plus a set of zone pairs to trace;
 * the mode choice model reads these when it evaluates utilities and availability and when it
 * decides whether to log a pair.
 */
package com.pb.models.modechoice;

import java.util.HashSet;

/**
 * The decision-making unit of the mode choice model: the autos and complexity of a market
 * segment, and the trace settings.
 */
public class ModeChoiceDMU {

    int autos;
    int complexity;
    boolean trace;
    HashSet<Long> traceZonePairs = new HashSet<Long>();

    public void setAutos(int autos){
        this.autos = autos;
    }

    public int getAutos(){
        return autos;
    }

    public void setComplexity(int complexity){
        this.complexity = complexity;
    }

    public int getComplexity(){
        return complexity;
    }

    public void setTrace(boolean trace){
        this.trace = trace;
    }

    public boolean getTrace(){
        return trace;
    }

    public void setTraceZonePair(int ptaz, int ataz){
        traceZonePairs.add(zonePair(ptaz,ataz));
    }

    public boolean isTraceZonePair(int ptaz, int ataz){
        return traceZonePairs.contains(zonePair(ptaz,ataz));
    }

    private static Long zonePair(int ptaz, int ataz){
        // Packs the pair into one long, with ptaz in the high 32 bits and ataz in the low 32. The
        // mask stops a negative ataz from sign-extending over ptaz. For example, (1, 2) gives
        // 4294967296 + 2 = 4294967298.
        return Long.valueOf(((long) ptaz << 32) | (ataz & 0xffffffffL));
    }

}
