package com.j256.ormlite.dao;

import java.sql.SQLException;
import java.util.List;

public interface GenericRawResults<T> extends CloseableWrappedIterable<T> {/**
     * Return the number of columns in the results.
     */
    public int getNumberColumns();
    /**
     * Return the names for each of the columns in the results.
     *
     * @return A String array of columns names. Index 0 will map to the first column in the result.
     */
    public String[] getColumnNames();

    /**
     * Return all of the results as a list.
     */
    public List<T> getResults() throws SQLException;

    /**
     * Get a single result from the query.
     */
    public T getFirstResult() throws SQLException;

	/**
	 * Close the results and free up their resources.
	 */
    @Override
    public void close() throws SQLException;
}
