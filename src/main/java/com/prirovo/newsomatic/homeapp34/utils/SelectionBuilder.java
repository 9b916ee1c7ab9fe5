package com.prirovo.newsomatic.homeapp34.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a selection from where clauses joined with AND, then runs it on one table (or join).
 */
public class SelectionBuilder {

	private String mTable = null;
	private final Map<String, String> mProjectionMap = new HashMap<String, String>();
	private final StringBuilder mSelection = new StringBuilder();
	private final List<String> mSelectionArgs = new ArrayList<String>();

	public SelectionBuilder table(String table) {
		mTable = table;
		return this;
	}

	/**
	 * Appends a clause; an empty clause is skipped. Its arguments are kept in order.
	 */
	public SelectionBuilder where(String selection, String... selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			return this;
		}
		if (mSelection.length() > 0) {
			mSelection.append(" AND ");
		}
		mSelection.append("(").append(selection).append(")");
		if (selectionArgs != null) {
			for (String arg : selectionArgs) {
				mSelectionArgs.add(arg);
			}
		}
		return this;
	}

	/**
	 * Qualifies a column with its table, for columns that a join holds twice.
	 */
	public SelectionBuilder mapToTable(String column, String table) {
		mProjectionMap.put(column, table + "." + column);
		return this;
	}

	private String[] mapColumns(String[] columns) {
		if (columns == null) {
			return null;
		}
		String[] mapped = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			String target = mProjectionMap.get(columns[i]);
			mapped[i] = target != null ? target : columns[i];
		}
		return mapped;
	}

	private String[] getSelectionArgs() {
		return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		return db.query(mTable, mapColumns(columns), mSelection.toString(), getSelectionArgs(),
				null, null, orderBy);
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		return db.update(mTable, values, mSelection.toString(), getSelectionArgs());
	}

	public int delete(SQLiteDatabase db) {
		return db.delete(mTable, mSelection.toString(), getSelectionArgs());
	}
}
