/*
 * User-scoped lookups and deletes built on AbstractStore's column-based helpers. Each User
 * overload reads user.getId() and passes it to its by-id twin. That twin turns the id into a
 * string and queries the "user_id" column. A local row id can also be found by remote row id plus
 * user id. setUser attaches a User object to records that were loaded by id.
 */
package com.selvovia.core.store;

import android.content.Context;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.tenk.model.User;

import java.util.List;

/**
 * Same as {@link AbstractStore}, just binds the model objects to an associated user.
 */
public abstract class AbstractUserStore<T extends AbstractUserRecord> extends AbstractStore<T> {

	protected static final String USER_ID_COLUMN = "user_id";
	protected static final String USER_ID_COLUMN_DEFINITION = USER_ID_COLUMN + " NUMBER";

	public List<T> selectAllByUser(Context context, User user) {
		return selectAllByUserId(context, user.getId());
	}

	public List<T> selectAllByUserId(Context context, Long user_id) {
		// The id is compared as its string form, so a null user_id throws NullPointerException
		// before any query runs.
		return selectAllByColumn(context, USER_ID_COLUMN, user_id.toString());
	}

	public T selectFirstByUser(Context context, User user) {
		return selectFirstByUserId(context, user.getId());
	}

	public T selectFirstByUserId(Context context, Long user_id) {
		return selectFirstByColumn(context, USER_ID_COLUMN, user_id.toString());
	}

	public void deleteByUser(Context context, User user) {
		deleteByUserId(context, user.getId());
	}

	public void deleteByUserId(Context context, Long user_id) {
		deleteByColumn(context, USER_ID_COLUMN, user_id.toString());
	}

	public Long selectLocalRowIdFromRemoteRowIdAndUserId(Context context,
			Long aRemoteRowId, Long anUserId) {
		// A record matches only when both its remote row id and its user id match. When nothing
		// matches, the method returns null rather than an id.
		T record = selectByColumns(context, new String[] { "remote_row_id", USER_ID_COLUMN },
				new String[] {aRemoteRowId.toString(), anUserId.toString() });
		return record != null ? record.getId() : null;
	}

	protected void setUser(List<T> records, User user) {
		// A null list is skipped without error.
		if (records != null) {
			for (T record : records) {
				record.setUser(user);
			}
		}
	}
}
