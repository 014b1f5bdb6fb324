package com.pb.common.matrix;

import java.io.File;
import java.io.IOException;

import transcad.MatrixLibrary;

/**
 * Reads one core of a TransCAD matrix file, in this process or, once the matrix data server is
 * started, in the separate matrix I/O process.
 */
public class MatrixReader {

    /**
     * Returns the core as a matrix named by it; a missing core or file is an error naming it.
     */
    public static Matrix readMatrix(File file, String core){
        MatrixIO32BitJvm io = MatrixIO32BitJvm.getInstance();
        // While the server handles TRANSCAD, the file goes as an absolute path so it does not
        // depend on the server's working directory.
        if(io.isServing(MatrixType.TRANSCAD)){
            return (Matrix) io.request(new Object[]{"read", file.getAbsoluteFile(), core});
        }
        try{
            // The matrix is named by the core, with the file's zones and the values as the library
            // returns them.
            return new Matrix(core, MatrixLibrary.readZones(file), MatrixLibrary.readCore(file, core));
        }catch(IOException e){
            throw new RuntimeException("Error reading core "+core+" of matrix file "+file+": "+e.getMessage(), e);
        }
    }

}
