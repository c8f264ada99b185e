package zml.lib.utils.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import zml.lib.exception.InputDataException;

/**
 * <h2>Summary</h2>
 * <p>
 * Contains frequently used utilities with matrices.<br>
 * Matrix represented as 2D primitive double arrays.
 * </p>
 */

public class MatrixUtils {

    /* START : Row/ Column functions */

    /**
     * Returns the array of row.
     *
     * @param input    2D primitive double array to get row
     * @param rowIndex index of the row
     * @throws InputDataException
     * @returns array of row
     */

    public static double[] getRow(double[][] input, int rowIndex) throws InputDataException {
        precheckMatrix(input);
        precheckRowIndex(rowIndex, input.length);
        return input[rowIndex];
    }

    /**
     * Sets new values to a row.
     *
     * @param matrix   2D primitive double array
     * @param rowIndex index of row to set
     * @throws InputDataException
     * @returns input array with modified row.
     */

    public static double[][] setRow(double[][] matrix, double[] newRow, int rowIndex) throws InputDataException {
        precheckMatrix(matrix);
        precheckRow(newRow);
        precheckRowIndex(rowIndex, matrix.length);
        int nColumns = matrix[0].length;
        precheckRowDimension(newRow.length, nColumns);
        for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
            matrix[rowIndex][eachColumn] = newRow[eachColumn];
        }
        return matrix;
    }

    /**
     * Transposes and return the array of single column, instead of getting a transposed array of row.
     *
     * @param matrix      2D primitive double array to get column
     * @param columnIndex index of the column
     * @throws InputDataException
     * @returns array of column
     */

    public static double[] getColumn(double[][] matrix, int columnIndex) throws InputDataException {
        precheckMatrix(matrix);
        precheckColumnIndex(columnIndex, matrix[0].length);
        int nRows = matrix.length;
        double[] column = new double[nRows];
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            column[eachRow] = matrix[eachRow][columnIndex];
        }
        return column;
    }

    /**
     * Sets new values to a column.
     *
     * @param matrix      2D primitive double array
     * @param columnIndex index of column to set
     * @throws InputDataException
     * @returns original array with modified column.
     */

    public static double[][] setColumn(double[][] matrix, double[] newColumn, int columnIndex) throws InputDataException {
        precheckMatrix(matrix);
        precheckColumn(newColumn);
        precheckColumnIndex(columnIndex, matrix[0].length);
        int nRows = matrix.length;
        precheckColumnDimension(newColumn.length, nRows);
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            matrix[eachRow][columnIndex] = newColumn[eachRow];
        }
        return matrix;
    }

    /**
     * Returns a single row matrix(1 x nColumn)
     *
     * @param matrix   2D primitive double array
     * @param rowIndex index of row to get
     * @throws InputDataException
     * @returns a row matrix
     */

    public static double[][] getRowMatrix(double[][] matrix, int rowIndex) throws InputDataException {

        precheckMatrix(matrix);
        precheckRowIndex(rowIndex, matrix.length);
        return subMatrix(matrix,
                rowIndex, rowIndex, 0, matrix[0].length - 1);
    }

    /**
     * Returns a single column matrix(nRow x 1)
     *
     * @param matrix      2D primitive double array
     * @param columnIndex index of column to get
     * @throws InputDataException
     * @returns a column matrix
     */

    public static double[][] getColumnMatrix(double[][] matrix, int columnIndex) throws InputDataException {
        precheckMatrix(matrix);
        precheckColumnIndex(columnIndex, matrix[0].length);
        return subMatrix(matrix,
                0, matrix.length - 1, columnIndex, columnIndex);
    }

    /**
     * Returns a list of row-indices those rows contain supplied value.
     *
     * @param matrix 2D primitive double data array
     * @param value  value to find
     * @returns list of int as row indices
     */

    public static List<Integer> getRowsWith(double[][] matrix, double value) throws InputDataException {

        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        List<Integer> rowIndices = new ArrayList<>();
        if (Double.isNaN(value)) {
            for (int eachRow = 0; eachRow < nRows; eachRow++) {
                for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                    if (Double.isNaN(matrix[eachRow][eachColumn])) {
                        rowIndices.add(eachRow);
                        break;
                    }
                }
            }
        } else {
            for (int eachRow = 0; eachRow < nRows; eachRow++) {
                for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                    if (matrix[eachRow][eachColumn] == value) {
                        rowIndices.add(eachRow);
                        break;
                    }
                }
            }
        }
        return rowIndices;
    }

    /**
     * Returns a list of column-indices those columns contains supplied value.
     *
     * @param matrix 2D primitive double data array
     * @param value  value to find
     * @returns list of int as column indices
     */

    public static List<Integer> getColumnsWith(double[][] matrix, double value) throws InputDataException {

        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        List<Integer> columnIndices = new ArrayList<>();
        if (Double.isNaN(value)) {
            for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                for (int eachRow = 0; eachRow < nRows; eachRow++) {
                    if (Double.isNaN(matrix[eachRow][eachColumn])) {
                        columnIndices.add(eachColumn);
                        break;
                    }
                }
            }
        } else {
            for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                for (int eachRow = 0; eachRow < nRows; eachRow++) {
                    if (matrix[eachRow][eachColumn] == value) {
                        columnIndices.add(eachColumn);
                        break;
                    }
                }
            }
        }
        return columnIndices;
    }

    /**
     * Creates a matrix by inserting a row into the given matrix at given rowIndex
     *
     * @param matrix   2D primitive double array
     * @param newRow   array of row to insert
     * @param rowIndex index of the inserting row
     * @throws InputDataException
     * @returns a matrix by inserting the row
     */

    public static double[][] addRow(double[][] matrix, double[] newRow, int rowIndex) throws InputDataException {
        precheckMatrix(matrix);
        precheckRow(newRow);
        int nRows = matrix.length;
        precheckRowIndex(rowIndex, nRows + 1);
        int nColumns = matrix[0].length;
        precheckRowDimension(newRow.length, nColumns);
        return insertRow(matrix, newRow, rowIndex, nRows);
    }

    /**
     * Creates a matrix by inserting a row into the first row index of the given matrix
     *
     * @param matrix 2D primitive double array
     * @param newRow array of the inserting row
     * @throws InputDataException
     * @returns a matrix by prepending the row
     */

    public static double[][] prependRow(double[][] matrix, double[] newRow) throws InputDataException {
        precheckMatrix(matrix);
        precheckRow(newRow);
        precheckRowDimension(newRow.length, matrix[0].length);
        return insertRow(matrix, newRow, 0, matrix.length);
    }

    /**
     * Creates a matrix by inserting a row into the last row index of the given matrix
     *
     * @param matrix 2D primitive double array
     * @param newRow array of the inserting row
     * @throws InputDataException
     * @returns a matrix by appending the row
     */

    public static double[][] appendRow(double[][] matrix, double[] newRow) throws InputDataException {
        precheckMatrix(matrix);
        precheckRow(newRow);
        precheckRowDimension(newRow.length, matrix[0].length);
        int nRows = matrix.length;
        return insertRow(matrix, newRow, nRows, nRows);
    }

    /**
     * Creates a new matrix by removing the row from the given matrix.
     *
     * @param matrix   2D primitive double array
     * @param rowIndex index of the row to remove
     * @throws InputDataException
     * @returns new matrix without input row
     */

    public static double[][] removeRow(double[][] matrix, int rowIndex) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        precheckRowIndex(rowIndex, nRows);
        return subMatrix(
                matrix,
                retainableIndices(nRows, rowIndex),
                indices(nColumns),
                nRows, nColumns
        );
    }

    /**
     * Creates a new matrix by removing the rows from the given matrix.
     *
     * @param matrix     2D primitive double array
     * @param rowIndices array of row index to remove
     * @throws InputDataException
     * @returns new matrix without input rows
     */

    public static double[][] removeRows(double[][] matrix, int[] rowIndices) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        precheckRowIndices(rowIndices, nRows);
        int nColumns = matrix[0].length;
        return subMatrix(
                matrix,
                retainableIndices(nRows, indices(rowIndices)),
                indices(nColumns),
                nRows, nColumns
        );
    }

    /**
     * Creates a new matrix by removing the rows from the given matrix.
     *
     * @param matrix     2D primitive double array
     * @param rowIndices list of row indices to remove
     * @throws InputDataException
     * @returns new matrix without input rows
     */

    public static double[][] removeRows(List<Integer> rowIndices, double[][] matrix) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        precheckRowIndices(rowIndices, nRows);
        int nColumns = matrix[0].length;
        return subMatrix(
                matrix,
                retainableIndices(nRows, rowIndices),
                indices(nColumns),
                nRows, nColumns
        );
    }

    /**
     * Creates a matrix by inserting a column into the given matrix at given columnIndex
     *
     * @param matrix      2D primitive double array
     * @param newColumn   array of column to insert
     * @param columnIndex index of the inserting column
     * @throws InputDataException
     * @returns a matrix by inserting the column
     */

    public static double[][] addColumn(double[][] matrix, double[] newColumn, int columnIndex) throws InputDataException {
        precheckMatrix(matrix);
        precheckColumn(newColumn);
        int nColumns = matrix[0].length;
        precheckColumnIndex(columnIndex, nColumns + 1);
        return insertColumn(matrix, newColumn, columnIndex, nColumns);
    }

    /**
     * Creates a matrix by inserting a column into the first column index of the given matrix
     *
     * @param matrix    2D primitive double array
     * @param newColumn array of the inserting column
     * @throws InputDataException
     * @returns a matrix by prepending the column
     */

    public static double[][] prependColumn(double[][] matrix, double[] newColumn) throws InputDataException {
        precheckMatrix(matrix);
        precheckColumn(newColumn);
        return insertColumn(matrix, newColumn, 0, matrix[0].length);
    }

    /**
     * Creates a matrix by inserting a column into the last column index of the given matrix
     *
     * @param matrix    2D primitive double array
     * @param newColumn array of the inserting column
     * @throws InputDataException
     * @returns a matrix by appending the column
     */

    public static double[][] appendColumn(double[][] matrix, double[] newColumn) throws InputDataException {
        precheckMatrix(matrix);
        precheckColumn(newColumn);
        int nColumns = matrix[0].length;
        return insertColumn(matrix, newColumn, nColumns, nColumns);
    }

    /**
     * Creates a new matrix by removing the column from the given matrix.
     *
     * @param matrix      2D primitive double array
     * @param columnIndex index of the column to remove
     * @throws InputDataException
     * @returns new matrix without input column
     */

    public static double[][] removeColumn(double[][] matrix, int columnIndex) throws InputDataException {
        precheckMatrix(matrix);
        int nColumns = matrix[0].length;
        precheckColumnIndex(columnIndex, nColumns);
        int nRows = matrix.length;
        return subMatrix(
                matrix,
                indices(nRows),
                retainableIndices(nColumns, columnIndex),
                nRows, nColumns
        );
    }

    /**
     * Creates a new matrix by removing the columns from the given matrix.
     *
     * @param matrix        2D primitive double array
     * @param columnIndices array of column index to remove
     * @throws InputDataException
     * @returns new matrix without input columns
     */

    public static double[][] removeColumns(double[][] matrix, int[] columnIndices) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        precheckColumnIndices(columnIndices, nColumns);
        return subMatrix(
                matrix,
                indices(nRows),
                retainableIndices(nColumns, indices(columnIndices)),
                nRows, nColumns
        );
    }

    /**
     * Creates a new matrix by removing the columns from the given matrix.
     *
     * @param matrix        2D primitive double array
     * @param columnIndices list of column indices to remove
     * @throws InputDataException
     * @returns new matrix without input columns
     */

    public static double[][] removeColumns(List<Integer> columnIndices, double[][] matrix) throws InputDataException {
        precheckMatrix(matrix);
        int nColumns = matrix[0].length;
        precheckColumnIndices(columnIndices, nColumns);
        int nRows = matrix.length;
        return subMatrix(
                matrix,
                indices(nRows),
                retainableIndices(nColumns, columnIndices),
                nRows, nColumns
        );
    }

    /**
     * Creates a new matrix by removing rows that contains the given value
     *
     * @param matrix 2D primitive double array
     * @param value  value to find the rows to remove
     * @throws InputDataException
     * @returns new matrix without rows that contain the value
     */

    public static double[][] removeRowsWith(double[][] matrix, double value) throws InputDataException {
        List<Integer> removableRows = getRowsWith(matrix, value);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        return subMatrix(
                matrix,
                retainableIndices(nRows, removableRows),
                indices(nColumns),
                nRows, nColumns
        );
    }

    /**
     * Creates a new matrix by removing columns that contains the given value
     *
     * @param matrix 2D primitive double array
     * @param value  value to find the columns to remove
     * @throws InputDataException
     * @returns new matrix without columns that contain the value
     */

    public static double[][] removeColumnsWith(double[][] matrix, double value) throws InputDataException {
        List<Integer> removableColumns = getColumnsWith(matrix, value);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        return subMatrix(
                matrix,
                indices(nRows),
                retainableIndices(nColumns, removableColumns),
                nRows, nColumns
        );
    }

    /* END : Row & Column functions */

    /* START : Sub-matrix functions */

    /**
     * Returns sub-matrix by row indices
     *
     * @param matrix          2D primitive double array
     * @param startRowIndex   starting index of row
     * @param endRowIndex     ending index of row
     * @throws InputDataException
     * @returns sub-matrix
     */

    public static double[][] getSubMatrix(double[][] matrix,
                                          int startRowIndex, int endRowIndex) throws InputDataException {

        precheckMatrix(matrix);
        return subMatrix(matrix,
                startRowIndex, endRowIndex, 0, matrix[0].length - 1);
    }

    /**
     * Returns sub-matrix for given column indices
     *
     * @param matrix            2D primitive double array
     * @param startColumnIndex  starting column index
     * @param endColumnIndex    ending column index
     * @throws InputDataException
     * @returns sub-matrix
     */

    public static double[][] getSubMatrix(int startColumnIndex, int endColumnIndex,
                                          double[][] matrix) throws InputDataException {

        precheckMatrix(matrix);
        return subMatrix(matrix,
                0, matrix.length - 1, startColumnIndex, endColumnIndex);
    }

    /**
     * Returns sub-matrix
     *
     * @param matrix                2D primitive double array
     * @param startRowIndexIndex    starting row index
     * @param endRowIndex           ending row index
     * @param startColumnIndex      starting column index
     * @param endColumnIndex        ending column index
     * @throws InputDataException
     * @returns sub-matrix
     */

    public static double[][] getSubMatrix(double[][] matrix,
                                          int startRowIndexIndex, int endRowIndex,
                                          int startColumnIndex, int endColumnIndex) throws InputDataException {

        precheckMatrix(matrix);
        return subMatrix(matrix, startRowIndexIndex, endRowIndex, startColumnIndex, endColumnIndex);
    }

    /**
     * @param matrix     2D primitive double array
     * @param rowIndices array of row indices
     * @throws InputDataException
     * @returns a sub-matrix for given row indices
     */

    public static double[][] getSubMatrix(double[][] matrix, int[] rowIndices) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        precheckRowIndices(rowIndices, nRows);
        int nColumns = matrix[0].length;
        return subMatrix(matrix, rowIndices, indices(nColumns), nRows, nColumns);
    }

    /**
     * Returns submatrix with given column indices
     *
     * @param matrix        2D primitive double array
     * @param columnIndices array of column index to include
     * @throws InputDataException
     * @returns a sub-matrix for given columns
     */

    public static double[][] getSubMatrix(int[] columnIndices, double[][] matrix) throws InputDataException {
        precheckMatrix(matrix);
        int nColumns = matrix[0].length;
        precheckColumnIndices(columnIndices, nColumns);
        int nRows = matrix.length;
        return subMatrix(matrix, indices(nRows), columnIndices, nRows, nColumns);
    }

    /**
     * Returns a sub-matrix for given columnIndices and rowIndices
     *
     * @param matrix        2D primitive double array
     * @param rowIndices    array of row indices to include in submatrix.
     * @param columnIndices array of column indices to include in submatrix
     * @throws InputDataException
     * @returns a sub-matrix for given columnIndices and rowIndices
     */

    public static double[][] getSubMatrix(double[][] matrix, int[] rowIndices, int[] columnIndices) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        precheckRowIndices(rowIndices, nRows);
        int nColumns = matrix[0].length;
        precheckColumnIndices(columnIndices, nColumns);
        return subMatrix(matrix, rowIndices, columnIndices, nRows, nColumns);
    }

    /**
     * Returns a sub-matrix for row indices
     *
     * @param matrix     2D primitive double array
     * @param rowIndices list of row indices to include in sub-matrix
     * @throws InputDataException
     * @returns sub-matrix for given row indices
     */

    public static double[][] getSubmatrix(double[][] matrix, List<Integer> rowIndices) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        precheckRowIndices(rowIndices, nRows);
        return subMatrix(matrix, indices(rowIndices, rowIndices.size()), indices(nColumns), nRows, nColumns);
    }

    /**
     * Returns a sub-matrix for column-indices
     *
     * @param matrix        2D primitive double array
     * @param columnIndices list of column indices to include in sub-matrix
     * @throws InputDataException
     * @returns a sub-matrix for column-indices
     */

    public static double[][] getSubmatrix(List<Integer> columnIndices, double[][] matrix) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        precheckColumnIndices(columnIndices, nColumns);
        return subMatrix(matrix, indices(nRows), indices(columnIndices, columnIndices.size()), nRows, nColumns);
    }

    /**
     * Returns a sub-matrix of given row indices and column indices
     *
     * @param matrix        2D primitive double array
     * @param rowIndices    list of row indices to include in sub-matrix
     * @param columnIndices list of column indices to include in sub-matrix
     * @throws InputDataException
     * @returns sub-matrix for given row and column indices
     */

    public static double[][] getSubmatrix(double[][] matrix, List<Integer> rowIndices, List<Integer> columnIndices) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        precheckRowIndices(rowIndices, nRows);
        int nColumns = matrix[0].length;
        precheckColumnIndices(columnIndices, nColumns);
        return subMatrix(
                matrix,
                indices(rowIndices, rowIndices.size()),
                indices(columnIndices, columnIndices.size()),
                nRows, nColumns
        );
    }

    /**
     * Sets a new sub-matrix at given start Index
     *
     * @param matrix           primitive double array, in which new sub-matrix will be inserted.
     * @param subMatrix        new sub matrix to be inserted in main matrix
     * @param startRowIndex    initial row index to add new sub-matrix
     * @param startColumnIndex initial column index to add new sub-matrix
     * @throws InputDataException
     * @returns the input matrix, modified to contain the sub-matrix values
     */

    public static double[][] setSubMatrix(double[][] matrix, double[][] subMatrix,
                                          int startRowIndex, int startColumnIndex) throws InputDataException {

        precheckMatrix(matrix);
        if (subMatrix == null || subMatrix.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "subMatrix must not be null or empty !"
            );
        }
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        if (startRowIndex < 0 || startRowIndex >= nRows) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid startRowIndex !"
            );
        }
        if (startColumnIndex < 0 || startColumnIndex >= nColumns) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid startColumnIndex !"
            );
        }
        int nSubRows = subMatrix.length;
        int nSubColumns = subMatrix[0].length;
        if (nSubRows > nRows - startRowIndex || nSubColumns > nColumns - startColumnIndex) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "subMatrix cannot be added to matrix !"
            );
        }
        for (int eachRow = 0; eachRow < nSubRows; eachRow++) {
            for (int eachColumn = 0; eachColumn < nSubColumns; eachColumn++) {
                matrix[eachRow + startRowIndex][eachColumn + startColumnIndex] = subMatrix[eachRow][eachColumn];
            }
        }
        return matrix;
    }

    /* END : Sub-matrix functions */

    /* START : Matrix functions */

    /**
     * Vertical appending of matrices. Return a new matrix by appending matrixB to bottom of the matrixA
     *
     * @param matrixA 2D primitive double array, which will be on top
     * @param matrixB 2D primitive double array, which will be at bottom
     * @throws InputDataException
     * @returns new matrix
     */

    public static double[][] verticalConcatenation(double[][] matrixA, double[][] matrixB) throws InputDataException {

        precheckMatrices(matrixA, matrixB);
        int nColumns = matrixA[0].length;
        if (nColumns != matrixB[0].length) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "Number of columns in matrixA and matrixB must be same !"
            );
        }
        int nRowsA = matrixA.length;
        int nRowsB = matrixB.length;
        double[][] matrixOutput = new double[nRowsA + nRowsB][nColumns];
        int eachRow = 0;
        for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
            for (eachRow = 0; eachRow < nRowsA; eachRow++) {
                matrixOutput[eachRow][eachColumn] = matrixA[eachRow][eachColumn];
            }
            for (eachRow = 0; eachRow < nRowsB; eachRow++) {
                matrixOutput[eachRow + nRowsA][eachColumn] = matrixB[eachRow][eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Horizontal concatenation of matrices, appending matrixB to the side of matrixA
     *
     * @param matrixA 2D primitive double array, which will be at left
     * @param matrixB 2D primitive double array, which will be at right
     * @throws InputDataException
     * @returns new matrix
     */

    public static double[][] horizontalConcatenation(double[][] matrixA, double[][] matrixB) throws InputDataException {
        precheckMatrices(matrixA, matrixB);
        int nRows = matrixA.length;
        if (nRows != matrixB.length) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "Number of rows in matrixA and matrixB must be same !"
            );
        }
        int nColumnsA = matrixA[0].length;
        int nColumnsB = matrixB[0].length;
        double[][] matrixOutput = new double[nRows][nColumnsA + nColumnsB];
        int eachColumn = 0;
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            for (eachColumn = 0; eachColumn < nColumnsA; eachColumn++) {
                matrixOutput[eachRow][eachColumn] = matrixA[eachRow][eachColumn];
            }
            for (eachColumn = 0; eachColumn < nColumnsB; eachColumn++) {
                matrixOutput[eachRow][eachColumn + nColumnsA] = matrixB[eachRow][eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Multiplies two matrices.
     *
     * @param matrixA 2D primitive double array to be multiplied on left.
     * @param matrixB 2D primitive double array to be multiplied on right.
     * @throws InputDataException Input matrices has incompatible dimension.
     * @returns 2D primitive double array (matrixA x matrixB)
     */

    public static double[][] multiplication(double[][] matrixA, double[][] matrixB) throws InputDataException {
        precheckMatrices(matrixA, matrixB);
        int nRowsA = matrixA.length;
        int nColumnsA = matrixA[0].length;
        int nColumnsB = matrixB[0].length;
        if (matrixA[0].length != matrixB.length) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "matrixA and matrixB has incompatible dimensions !"
            );
        }
        double[][] matrixOutput = new double[nRowsA][nColumnsB];
        double[] columnBuffer = new double[nColumnsA];
        for (int eachColumn = 0; eachColumn < nColumnsB; eachColumn++) {
            for (int eachRowB = 0; eachRowB < nColumnsA; eachRowB++) {
                columnBuffer[eachRowB] = matrixB[eachRowB][eachColumn];
            }
            for (int eachRowA = 0; eachRowA < nRowsA; eachRowA++) {
                double[] rowA = matrixA[eachRowA];
                double sum = 0;
                for (int eachElement = 0; eachElement < nColumnsA; eachElement++) {
                    sum += rowA[eachElement] * columnBuffer[eachElement];
                }
                matrixOutput[eachRowA][eachColumn] = sum;
            }
        }
        return matrixOutput;
    }

    /**
     * Adds two arrays and returns a new one, without modifying original arrays.
     *
     * @param matrixA 2D primitive double array to be added.
     * @param matrixB 2D primitive double array to be added.
     * @throws InputDataException
     * @returns 2D primitive double array (matrixA + matrixB)
     */

    public static double[][] addition(double[][] matrixA, double[][] matrixB) throws InputDataException {
        precheckMatrices(matrixA, matrixB);
        int nRows = matrixA.length;
        int nColumns = matrixA[0].length;
        if (nRows != matrixB.length || nColumns != matrixB[0].length) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "matrixA and matrixB has incompatible dimensions !"
            );
        }
        double[][] matrixOutput = new double[nRows][nColumns];
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                matrixOutput[eachRow][eachColumn] = matrixA[eachRow][eachColumn] + matrixB[eachRow][eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Subtracts two arrays and returns a new one, without modifying original arrays.
     *
     * @param matrixA 2D primitive double array to be subtracted.
     * @param matrixB 2D primitive double array to be subtracted.
     * @throws InputDataException Input arrays has incompatible dimension
     * @returns 2D primitive double array (matrixA - matrixB)
     */

    public static double[][] subtraction(double[][] matrixA, double[][] matrixB) throws InputDataException {
        precheckMatrices(matrixA, matrixB);
        int nRows = matrixA.length;
        int nColumns = matrixA[0].length;
        if (nRows != matrixB.length || nColumns != matrixB[0].length) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "matrixA and matrixB has incompatible dimensions !"
            );
        }
        double[][] matrixOutput = new double[nRows][nColumns];
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                matrixOutput[eachRow][eachColumn] = matrixA[eachRow][eachColumn] - matrixB[eachRow][eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Add 'scalar' to all values of the matrix, in place
     *
     * @param matrix 2D primitive double array
     * @param scalar value to add to every matrix value
     * @throws InputDataException
     * @returns the input matrix with modified values
     */

    public static double[][] scalarAddition(double[][] matrix, double scalar) throws InputDataException {
        precheckMatrix(matrix);
        for (int eachRow = 0; eachRow < matrix.length; eachRow++) {
            for (int eachColumn = 0; eachColumn < matrix[0].length; eachColumn++) {
                matrix[eachRow][eachColumn] += scalar;
            }
        }
        return matrix;
    }

    /**
     * Multiply each value of the matrix by the Scalar double value, in place.
     *
     * @param matrix 2D primitive double data array
     * @param scalar value to multiply to each value of the matrix
     * @throws InputDataException
     * @returns the input matrix with modified values
     */

    public static double[][] scalarMultiplication(double[][] matrix, double scalar) throws InputDataException {
        precheckMatrix(matrix);
        for (int eachRow = 0; eachRow < matrix.length; eachRow++) {
            for (int eachColumn = 0; eachColumn < matrix[0].length; eachColumn++) {
                matrix[eachRow][eachColumn] *= scalar;
            }
        }
        return matrix;
    }

    /**
     * Pre multiply the vector with the matrix
     *
     * @param matrix 2D primitive double array of data
     * @param vector vector to premultiply
     * @throws InputDataException Incompatible matrix dimension
     * @returns a new vector as matrix and vector premultiplication
     */

    public static double[] preMultiplyVector(double[][] matrix, double[] vector) throws InputDataException {

        precheckMatrix(matrix);
        precheckVector(vector);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        if (nRows != vector.length) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "matrix and vector has incompatible dimensions !"
            );
        }
        double[] matrixOutput = new double[nColumns];
        for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
            for (int eachRow = 0; eachRow < nRows; eachRow++) {
                matrixOutput[eachColumn] += vector[eachRow] * matrix[eachRow][eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Post multiply the vector with the matrix
     *
     * @param matrix 2D primitive double array of data
     * @param vector vector to postmultiply
     * @throws InputDataException
     * @returns a new vector as matrix and vector postmultiplication
     */

    public static double[] postMultiplyVector(double[][] matrix, double[] vector) throws InputDataException {
        precheckMatrix(matrix);
        precheckVector(vector);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        if (nColumns != vector.length) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "matrix and vector has incompatible dimensions !"
            );
        }
        double[] matrixOutput = new double[nRows];
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                matrixOutput[eachRow] += matrix[eachRow][eachColumn] * vector[eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Shuffles rows of the given matrix and returns a new one.
     *
     * @param matrix 2D primitive double array of data to shuffle.
     * @throws InputDataException
     * @returns new matrix by shuffling rows
     */

    public static double[][] shuffleRows(double[][] matrix) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        return subMatrix(
                matrix,
                shuffleIndices(indices(nRows), nRows),
                indices(nColumns),
                nRows, nColumns
        );
    }

    /**
     * Shuffles columns of the given matrix.
     *
     * @param matrix 2D primitive double array of data
     * @throws InputDataException
     * @returns a new matrix with columns in random order
     */

    public static double[][] shuffleColumns(double[][] matrix) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        return subMatrix(
                matrix,
                indices(nRows),
                shuffleIndices(indices(nColumns), nColumns),
                nRows, nColumns
        );
    }

    /**
     * Returns a new matrix with transposed array 2D primitive double array
     *
     * @param matrix 2D primitive double array
     * @throws InputDataException
     * @returns new matrix as transpose of input matrix
     */

    public static double[][] transpose(double[][] matrix) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        double[][] transposedMatrix = new double[nColumns][nRows];
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                transposedMatrix[eachColumn][eachRow] = matrix[eachRow][eachColumn];
            }
        }
        return transposedMatrix;
    }

    /**
     * Returns a new matrix, copied from the original
     *
     * @param matrix 2D primitive double array of data
     * @throws InputDataException
     * @returns a copy of matrix
     */

    public static double[][] copy(double[][] matrix) throws InputDataException {
        precheckMatrix(matrix);
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        double[][] matrixOutput = new double[nRows][nColumns];
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                matrixOutput[eachRow][eachColumn] = matrix[eachRow][eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Returns the matrix of numbers parsed from the given matrix of strings.
     *
     * @param matrix 2D String array holding numbers
     * @throws InputDataException
     * @returns 2D primitive double array
     */

    public static double[][] convertToDoubleMatrix(String[][] matrix) throws InputDataException {
        if (matrix == null || matrix.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "matrix must not be null or empty !"
            );
        }
        double[][] matrixOutput = new double[matrix.length][];
        for (int eachRow = 0; eachRow < matrix.length; eachRow++) {
            matrixOutput[eachRow] = new double[matrix[eachRow].length];
            for (int eachColumn = 0; eachColumn < matrix[eachRow].length; eachColumn++) {
                try {
                    matrixOutput[eachRow][eachColumn] = Double.parseDouble(matrix[eachRow][eachColumn]);
                } catch (NullPointerException | NumberFormatException exception) {
                    throw new InputDataException(
                            InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                            "matrix must hold only numbers !"
                    );
                }
            }
        }
        return matrixOutput;
    }

    /* END : Matrix Functions */

    /* START: Helper Matrix functions */

    /**
     * Returns a matrix by inserting newRow into input matrix at given row index
     *
     * @param matrix   2D primitive double array
     * @param newRow   row to insert at given rowIndex
     * @param rowIndex row index for inserting
     * @param nRows    number of rows
     * @return matrix with inserted new row
     */

    private static double[][] insertRow(double[][] matrix, double[] newRow, int rowIndex, int nRows) {
        int nColumns = matrix[0].length;
        double[][] matrixOutput = new double[nRows + 1][nColumns];
        int eachRow = 0;
        for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
            for (eachRow = 0; eachRow < rowIndex; eachRow++) {
                matrixOutput[eachRow][eachColumn] = matrix[eachRow][eachColumn];
            }
            matrixOutput[rowIndex][eachColumn] = newRow[eachColumn];
            for (eachRow = rowIndex; eachRow < nRows; eachRow++) {
                matrixOutput[eachRow + 1][eachColumn] = matrix[eachRow][eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Returns a matrix by inserting newColumn into input matrix at given column index
     *
     * @param matrix      2D primitive double array
     * @param newColumn   column to insert at given columnIndex
     * @param columnIndex column index for inserting
     * @param nColumns    number of columns
     * @throws InputDataException
     * @returns matrix with inserted new column
     */

    private static double[][] insertColumn(double[][] matrix, double[] newColumn, int columnIndex,
                                           int nColumns) throws InputDataException {
        int nRows = matrix.length;
        precheckColumnDimension(newColumn.length, nRows);
        double[][] matrixOutput = new double[nRows][nColumns + 1];
        int eachColumn = 0;
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            for (eachColumn = 0; eachColumn < columnIndex; eachColumn++) {
                matrixOutput[eachRow][eachColumn] = matrix[eachRow][eachColumn];
            }
            matrixOutput[eachRow][columnIndex] = newColumn[eachRow];
            for (eachColumn = columnIndex; eachColumn < nColumns; eachColumn++) {
                matrixOutput[eachRow][eachColumn + 1] = matrix[eachRow][eachColumn];
            }
        }
        return matrixOutput;
    }

    /**
     * Returns sub-matrix by the given row range and column range
     *
     * @param matrix           2D primitive double array
     * @param startRowIndex    starting index of row
     * @param endRowIndex      ending index of row
     * @param startColumnIndex starting column index
     * @param endColumnIndex   ending column index
     * @throws InputDataException
     * @returns sub-matrix
     */

    private static double[][] subMatrix(double[][] matrix,
                                        int startRowIndex, int endRowIndex,
                                        int startColumnIndex, int endColumnIndex) throws InputDataException {
        int nRows = matrix.length;
        int nColumns = matrix[0].length;
        if (startRowIndex < 0 || startRowIndex >= nRows) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid startRowIndex !"
            );
        } else if (endRowIndex < 0 || endRowIndex >= nRows) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid endRowIndex !"
            );
        } else if (startRowIndex > endRowIndex) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "startRowIndex cannot be greater than endRowIndex !"
            );
        } else if (startColumnIndex < 0 || startColumnIndex >= nColumns) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid startColumnIndex !"
            );
        } else if (endColumnIndex < 0 || endColumnIndex >= nColumns) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid endColumnIndex !"
            );
        } else if (startColumnIndex > endColumnIndex) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "startColumnIndex cannot be greater than endColumnIndex !"
            );
        }
        nRows = endRowIndex - startRowIndex + 1;
        nColumns = endColumnIndex - startColumnIndex + 1;
        double[][] subMatrix = new double[nRows][nColumns];
        for (int eachRow = 0; eachRow < nRows; eachRow++) {
            for (int eachColumn = 0; eachColumn < nColumns; eachColumn++) {
                subMatrix[eachRow][eachColumn] = matrix[eachRow + startRowIndex][eachColumn + startColumnIndex];
            }
        }
        return subMatrix;
    }

    /**
     * Returns a sub-matrix by rowIndices and columnIndices
     *
     * @param matrix        2D primitive double array
     * @param rowIndices    array of row indices which row to include in sub-matrix
     * @param columnIndices array of column indices which column to include in sub-matrix
     * @param nRows         number of rows
     * @param nColumns      number of column
     * @returns sub-matrix with given rows and columns
     */

    private static double[][] subMatrix(double[][] matrix, int[] rowIndices, int[] columnIndices,
                                        int nRows, int nColumns) {

        int nRowIndices = rowIndices.length;
        int nColumnIndices = columnIndices.length;
        double[][] subMatrix = new double[nRowIndices][nColumnIndices];
        for (int eachRow = 0; eachRow < nRowIndices; eachRow++) {
            for (int eachColumn = 0; eachColumn < nColumnIndices; eachColumn++) {
                subMatrix[eachRow][eachColumn] = matrix[rowIndices[eachRow]][columnIndices[eachColumn]];
            }
        }
        return subMatrix;
    }

    /**
     * Shuffles indices of either row or column.
     *
     * @param indices  array of indices
     * @param nIndices number of indices in the array
     * @return random shuffle of indices of axis.
     */

    private static int[] shuffleIndices(int[] indices, int nIndices) {
        Random random = new Random();
        for (int eachIndex = nIndices - 1; eachIndex > 0; eachIndex--) {
            int indexToSwap = random.nextInt(eachIndex + 1);
            int temp = indices[eachIndex];
            indices[eachIndex] = indices[indexToSwap];
            indices[indexToSwap] = temp;
        }
        return indices;
    }

    /**
     * Returns array of indices(0,1,2,...) except the indicesToRemove.
     *
     * @param upperLimit    upper bound of the indices, last index + 1
     * @param indexToRemove index to remove
     * @return array of indices except the indicesToRemove
     */

    private static int[] retainableIndices(int upperLimit, int indexToRemove) {
        int[] indicesToRetain = new int[upperLimit - 1];
        int eachRetainedIndex = 0;
        for (int eachIndex = 0; eachIndex < upperLimit; eachIndex++) {
            if (eachIndex != indexToRemove) {
                indicesToRetain[eachRetainedIndex++] = eachIndex;
            }
        }
        return indicesToRetain;
    }

    /**
     * Returns array of indices(0,1,2,...) except the indicesToRemove.
     *
     * @param upperLimit      upper bound of the indices, last index + 1
     * @param indicesToRemove list of indices that to remove
     * @return array of indices except the indicesToRemove
     */

    private static int[] retainableIndices(int upperLimit, List<Integer> indicesToRemove) {
        int[] indicesToRetain = new int[upperLimit - (int) indicesToRemove.stream().distinct().count()];
        int eachRetainedIndex = 0;
        for (int eachIndex = 0; eachIndex < upperLimit; eachIndex++) {
            if (!indicesToRemove.contains(eachIndex)) {
                indicesToRetain[eachRetainedIndex++] = eachIndex;
            }
        }
        return indicesToRetain;
    }

    /**
     * Returns an array of integer (0,1,2,3 ...) with length of upperLimit
     *
     * @param upperLimit end of indices, last index + 1
     * @return array of integer [0...upperLimit)
     */

    private static int[] indices(int upperLimit) {
        int[] indices = new int[upperLimit];
        Arrays.setAll(indices, index -> index);
        return indices;
    }

    /**
     * Converts list to primitive int array.
     *
     * @param indices  list to convert to primitive int array.
     * @param nIndices length of the array
     * @return primitive int array of the indices in list
     */

    private static int[] indices(List<Integer> indices, int nIndices) {
        int[] indicesArray = new int[nIndices];
        for (int eachIndex = 0; eachIndex < nIndices; eachIndex++) {
            indicesArray[eachIndex] = indices.get(eachIndex);
        }
        return indicesArray;
    }

    /**
     * Converts int[] indices into list
     *
     * @param indices array of primitive int
     * @return list of integer indices.
     */

    private static List<Integer> indices(int[] indices) {
        List<Integer> indicesList = new ArrayList<>();
        for (int index : indices) {
            indicesList.add(index);
        }
        return indicesList;
    }


    /* END : Helper Matrix functions */

    /* START : Precheck functions */

    /**
     * Prechecks uninitiated and empty matrix.
     *
     * @param matrix 2D primitive double array to precheck.
     * @throws InputDataException
     */

    private static void precheckMatrix(double[][] matrix) throws InputDataException {
        if (matrix == null || matrix.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "matrix must not be null or empty !"
            );
        }
    }

    /**
     * Prechecks uninitiated and empty matrices
     *
     * @param matrixA 2D primitive double array to precheck
     * @param matrixB 2D primitive double array to precheck
     * @throws InputDataException
     */

    private static void precheckMatrices(double[][] matrixA, double[][] matrixB) throws InputDataException {
        if (matrixA == null || matrixA.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "matrixA must not be null or empty !"
            );
        } else if (matrixB == null || matrixB.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "matrixB must not be null or empty !"
            );
        }
    }

    /**
     * Prechecks uninitiated or empty vector
     */

    private static void precheckVector(double[] vector) throws InputDataException {
        if (vector == null || vector.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "vector must not be null or empty !"
            );
        }
    }

    /**
     * Prechecks uninitiated or empty row.
     *
     * @param input row to precheck
     * @throws InputDataException
     */

    private static void precheckRow(double[] input) throws InputDataException {
        if (input == null || input.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "row must not be null or empty !"
            );
        }
    }

    /**
     * Prechecks uninitiated or empty column
     *
     * @param input column to precheck
     * @throws InputDataException
     */

    private static void precheckColumn(double[] input) throws InputDataException {
        if (input == null || input.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "column must not be null or empty !"
            );
        }
    }

    /**
     * Prechecks invalid rowIndex input
     *
     * @param rowIndex row index to precheck
     * @param nRows    total number of rows
     * @throws InputDataException
     */

    private static void precheckRowIndex(int rowIndex, int nRows) throws InputDataException {
        if (rowIndex < 0 || rowIndex >= nRows) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid rowIndex !"
            );
        }
    }

    /**
     * Pre-checks invalid columnIndex input
     *
     * @param columnIndex column index to precheck
     * @param nColumns    number of columns
     * @throws InputDataException
     */

    private static void precheckColumnIndex(int columnIndex, int nColumns) throws InputDataException {
        if (columnIndex < 0 || columnIndex >= nColumns) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid columnIndex !"
            );
        }
    }

    /**
     * Prechecks uninitiated and invalid rowIndices
     *
     * @param rowIndices array of row indices to precheck.
     * @param nRows      total number of rows
     * @throws InputDataException
     */

    private static void precheckRowIndices(int[] rowIndices, int nRows) throws InputDataException {
        if (rowIndices == null || rowIndices.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "rowIndices must not be null or empty !"
            );
        } else {
            for (int eachRowIndex : rowIndices) {
                if (eachRowIndex < 0 || eachRowIndex >= nRows) {
                    throw new InputDataException(
                            InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                            "Invalid rowIndices !"
                    );
                }
            }
        }
    }

    /**
     * Prechecks uninitiated and invalid rowIndices
     *
     * @param rowIndices list of row indices to precheck.
     * @param nRows      total number of rows
     * @throws InputDataException
     */

    private static void precheckRowIndices(List<Integer> rowIndices, int nRows) throws InputDataException {
        if (rowIndices == null || rowIndices.size() == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "rowIndices must not be null or empty !"
            );
        } else if (Collections.min(rowIndices) < 0 || Collections.max(rowIndices) >= nRows) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid rowIndices !"
            );
        }
    }

    /**
     * Prechecks uninitiated and invalid columnIndices
     *
     * @param columnIndices array of column indices to precheck.
     * @param nColumns      total number of columns
     * @throws InputDataException
     */

    private static void precheckColumnIndices(int[] columnIndices, int nColumns) throws InputDataException {
        if (columnIndices == null || columnIndices.length == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "columnIndices must not be null or empty !"
            );
        } else {
            for (int eachColumnIndex : columnIndices) {
                if (eachColumnIndex < 0 || eachColumnIndex >= nColumns) {
                    throw new InputDataException(
                            InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                            "Invalid columnIndices !"
                    );
                }
            }
        }
    }

    /**
     * Prechecks uninitiated and invalid columnIndices
     *
     * @param columnIndices list of column indices to precheck.
     * @param nColumns      total number of columns
     * @throws InputDataException
     */

    private static void precheckColumnIndices(List<Integer> columnIndices, int nColumns) throws InputDataException {
        if (columnIndices == null || columnIndices.size() == 0) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "columnIndices must not be null or empty !"
            );
        } else if (Collections.min(columnIndices) < 0 || Collections.max(columnIndices) >= nColumns) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INVALID,
                    "Invalid columnIndices !"
            );
        }
    }

    /**
     * Pre-checks matrix dimension and row length
     *
     * @param rowLength length of row
     * @param nRows     expected row length (number of columns)
     * @throws InputDataException
     */

    private static void precheckRowDimension(int rowLength, int nRows) throws InputDataException {
        if (rowLength != nRows) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "row incompatible with matrix dimensions !"
            );
        }
    }

    /**
     * Prechecks matrix dimension and column length.
     *
     * @param columnLength length of column
     * @param nRows        number  of rows
     * @throws InputDataException
     */

    private static void precheckColumnDimension(int columnLength, int nRows) throws InputDataException {
        if (columnLength != nRows) {
            throw new InputDataException(
                    InputDataException.InputDataExceptions.INPUT_DATA_INCOMPATIBLE,
                    "column incompatible with matrix dimensions !"
            );
        }
    }

    /* END : Precheck functions */

}
