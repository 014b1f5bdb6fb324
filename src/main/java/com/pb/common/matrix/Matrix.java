package com.pb.common.matrix;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A named square matrix of float values over a set of zones, addressed by zone (TAZ) number.
 * The rows and the columns have the same zones.
 */
public class Matrix implements Serializable {

    /**
     * All fields are serialized, because matrices travel by object stream to and from the matrix
     * data server.
     */
    String name;
    int[] zones;
    float[][] values;
    private int[] positionOfZone;

    /**
     * A matrix of zeros over the given zone numbers.
     */
    public Matrix(String name, int[] zones){
        // Makes a zones.length by zones.length array of zeros.
        this(name, zones, new float[zones.length][zones.length]);
    }

    /**
     * @param values the values by row and column position in the order of zones
     */
    public Matrix(String name, int[] zones, float[][] values){
        this.name = name;
        // zones and values are kept as given, not copied, so the caller's later changes show in
        // the matrix.
        this.zones = zones;
        this.values = values;
        // positionOfZone is sized by the largest zone number. Zones {5, 2, 9} give an array of 10
        // holding 5→0, 2→1, 9→2 and -1 elsewhere. A zone listed twice maps to its last position.
        int maxZone = 0;
        for(int i=0;i<zones.length;++i){
            maxZone = Math.max(maxZone, zones[i]);
        }
        positionOfZone = new int[maxZone+1];
        Arrays.fill(positionOfZone, -1);
        for(int i=0;i<zones.length;++i){
            positionOfZone[zones[i]] = i;
        }
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    /**
     * The zone numbers of the rows and columns, in order.
     */
    public int[] getExternalNumbers(){
        return zones;
    }

    public float getValueAt(int rowZone, int columnZone){
        return values[position(rowZone)][position(columnZone)];
    }

    public void setValueAt(int rowZone, int columnZone, float value){
        values[position(rowZone)][position(columnZone)] = value;
    }

    /**
     * A zone below zero, above the largest, or not among the zones is an error that names the
     * matrix.
     */
    private int position(int zone){
        if(zone < 0 || zone >= positionOfZone.length || positionOfZone[zone] < 0){
            throw new RuntimeException("Zone "+zone+" is not in matrix "+name);
        }
        return positionOfZone[zone];
    }

}
