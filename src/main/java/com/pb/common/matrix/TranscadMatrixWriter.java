/*
 * Sends the whole write to the matrix I/O process when MatrixIO32BitJvm serves TRANSCAD; otherwise
 * copies each matrix into a zone-ordered array and hands them all to MatrixLibrary.writeCores.
 */
package com.pb.common.matrix;

import java.io.File;
import java.io.IOException;

import transcad.MatrixLibrary;

/**
 * Writes matrices into one TransCAD matrix file, one core per name, over the zones of the first
 * matrix.
 */
public class TranscadMatrixWriter extends MatrixWriter {

    private File file;

    public TranscadMatrixWriter(File file){
        this.file = file;
    }

    public void writeMatrices(String[] names, Matrix[] m){
        MatrixIO32BitJvm io = MatrixIO32BitJvm.getInstance();
        if(io.isServing(MatrixType.TRANSCAD)){
            // The absolute path does not depend on the other process's working directory.
            io.request(new Object[]{"write", file.getAbsoluteFile(), names, m});
            return;
        }
        // m needs at least one matrix, whose zones order every core.
        int[] zones = m[0].getExternalNumbers();
        float[][][] values = new float[m.length][][];
        for(int i=0;i<m.length;++i){
            values[i] = new float[zones.length][zones.length];
            for(int r=0;r<zones.length;++r){
                for(int c=0;c<zones.length;++c){
                    // Values are fetched by zone number, so each matrix must hold every zone of
                    // the first.
                    values[i][r][c] = m[i].getValueAt(zones[r], zones[c]);
                }
            }
        }
        try{
            MatrixLibrary.writeCores(file, zones, names, values);
        }catch(IOException e){
            throw new RuntimeException("Error writing matrix file "+file+": "+e.getMessage(), e);
        }
    }

}
