package com.pb.common.matrix;

/**
 * Writes matrices to a matrix file, one core per name.
 */
public abstract class MatrixWriter {

    /**
     * names[i] is the core name under which m[i] is written.
     */
    public abstract void writeMatrices(String[] names, Matrix[] m);

}
