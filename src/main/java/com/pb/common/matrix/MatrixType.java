package com.pb.common.matrix;

/**
 * The kinds of matrix file.
 */
public enum MatrixType {
    /**
     * Selects which matrix files the data server handles; TRANSCAD is the only kind.
     */
    TRANSCAD
}
