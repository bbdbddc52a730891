/*
 * Generic base for SQLite-backed stores of AbstractRecord subclasses. It builds CREATE, INSERT,
 * UPDATE, SELECT, COUNT and DELETE SQL from four shared leading columns plus the subclass's
 * getColumns() string, and maps cursor rows back into records. Subclasses supply instantiate(),
 * getColumns(), bindRemainingParameters() and mapRemainingFields(), and these must agree on column
 * order: binds continue from the index this class passes in, and reads start at cursor index 4.
 * Methods that open a Database lock on AbstractStore.class, so stores of every type run one at a
 * time, and they close the helper in finally. Overridable hooks for extra WHERE conditions,
 * ordering, id autonumbering, timestamps and caching change the generated SQL.
 */
package com.selvovia.core.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.model.AbstractRecord;
import com.selvovia.tenk.store.Database;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * Abstract class for implementing SQLite3 stores for Android
 */
public abstract class AbstractStore<T extends AbstractRecord> {

	// store columns as comma-separated list of column definitions i.e. "col1 TEXT,col2 INTEGER"
	protected static final String ID_COLUMN = "local_row_id";
	/**
	 * WHERE fragment with one positional parameter, used by refresh, the UPDATE statement and
	 * exists; the caller supplies the id as its only argument.
	 */
	protected static final String ID_SELECTOR = ID_COLUMN + " = ?";
	protected static final String ID_COLUMN_DEFINITION = ID_COLUMN + " INTEGER PRIMARY KEY";
	/**
	 * The order here is the order mapAbstractRecord reads (cursor indexes 0 to 3) and
	 * bindParameters binds. getColumnDefinitions splits this string on commas, so no entry may
	 * contain a comma.
	 */
	protected static final String DEFAULT_COLUMNS = ID_COLUMN_DEFINITION + ",remote_row_id NUMBER, created_at INTEGER, updated_at INTEGER"; // Create Table Statements
	protected static final String ID_ASCENDING = ID_COLUMN + " ASC";
	
	/**
	 * Column names and descriptions for child stores.
	 * @return Comma-separated list of column definitions that will be used in the "CreateTable" statement. i.e. "col1 INTEGER, col2 TEXT, col3 INTEGER references projects(remote_row_id)" 
	 */
	protected abstract String getColumns();
	
	/**
	 * Cursor index handed to mapRemainingFields. It equals the number of entries in
	 * DEFAULT_COLUMNS, so the two must change together.
	 */
	protected static final Integer FIRST_NON_ABSTRACT_FIELD = 4;
	
	/**
	 * Record cache read by selectById and written through cache()/uncache(), only when
	 * enableCache() returns true.
	 */
	private Hashtable<String, T> cache = new Hashtable<String, T>();
	/**
	 * Memo of derived table names, keyed by the concrete class's simple name, so getTableName does
	 * the string work once per store instance.
	 */
	private Hashtable<String, String> tableNames = new Hashtable<String, String>();
	
	/**
	 * Child stores must implement this method. 
	 * @return a slim POJO that extends AbstractRecord.
	 */
	protected abstract T instantiate();
	
	/**
	 * Override this function to add where clauses to all " SELECT " queries and DELETE statements.
	 * This is a good place to enforce hard-coded where clauses individual stores. 
	 * @return A string representing one or more additional constraints. i.e "someColumn IS NOT NULL" or "anotherColumn = someValue"  
	 */
	protected String requiredWhereConditions() {
		// Null means no extra condition. The select, count, deleteAll and compare builders check
		// for null before adding WHERE or AND.
		return null;
	}
	
	/** 
	 * When true, SQLite generates local_row_id (AUTOINCREMENT) and the id is not bound on insert.
	 * When false, the record's id is bound explicitly. */
	protected Boolean enableAutonumberForId() { 
		// Affects three places together: getCreateTableStatement adds AUTOINCREMENT,
		// getInsertStatement leaves out local_row_id, and bindParameters skips binding the id.
		return true;
	}
	
	/** 
	 * When true, save() sets updated_at on every record, and created_at on new ones. */
	protected Boolean enableAutomaticTimestamps() {
		// save() overwrites updated_at with the current time before each insert or update, so any
		// value the caller set is replaced.
		return true;
	}
	
	/**
	 * @return whether selectById should look records up in the in-memory cache first
	 */
	protected Boolean enableCache() {
		return false;
	}
	
	/**
	 * Creates an empty record and fills only the four shared fields. Callers must still call
	 * mapRemainingFields with FIRST_NON_ABSTRACT_FIELD.
	 */
	private T mapAbstractRecord(Cursor cursor) {
		T record = instantiate();
		return mapAbstractRecord(cursor, record);
	}
	
	private T mapAbstractRecord(Cursor cursor, T record) {
		// Reads by position, so the SELECT must list local_row_id, remote_row_id, created_at and
		// updated_at first and in that order, as getColumnNames does.
		int i = 0;
		record.setId(cursor.getLong(i++));
		record.setRemoteRowId(cursor.getLong(i++));
		// Timestamps are stored as epoch milliseconds by bindDateOrNull, so they are rebuilt here
		// with new Date(long).
		record.setCreatedAt(new Date(cursor.getLong(i++)));
		record.setUpdatedAt(new Date(cursor.getLong(i++)));
		return record;
	}
	
	/**
	 * return an int specifying how many params were bound to SQLiteStatement.
	 * This allows us to mix two types of inserts. 
	 * Note: Do not bind your this id to the insert statement if enableAutonumberForId() == true, because sqlite generates the key for you  
	 */
	protected abstract int bindRemainingParameters(SQLiteStatement statement, int i, T record);
	
	/** 
	 * @return number of fields that should be read after the 4 columns processed by mapAbstractRecord()
	 * Try to map fields in the same order in which they appear in your columns string.
	 * Just be sure to respect the order with all child stores.
	 * */
	protected abstract int mapRemainingFields(Cursor cursor, int i, T record);
	
	/**
	 * Matches every fresh record against every old one with sameRecord, which is n times m
	 * comparisons. It only inspects the lists: neither list is changed and the database is not
	 * touched.
	 */
	public void mergeList(Context context, List<T> newList, List<T> oldList) {
		for (T freshRecord : newList) {
			Boolean isInArray = false;
			for (T oldRecord : oldList) {
				if (oldRecord.sameRecord(freshRecord)) {
					isInArray = true;
					// True when a matching pair has equal updated_at dates, the fresh date is not
					// the MISSING_DATE marker, and the old record has no remote_row_id.
					if (oldRecord.getUpdatedAt().equals(freshRecord.getUpdatedAt()) && freshRecord.getUpdatedAt() != AbstractRecord.MISSING_DATE && oldRecord.getRemoteRowId() == null) {
						// updated_ats are identical, but the old record is still not synced
					}
				}
			}
			if (!isInArray) {
				// fresh record has no counterpart in the old list
			}
		} 
		// Second pass, in the other direction: finds old records that have no sameRecord match in
		// the new list.
		for (T oldRecord : oldList) {
			// This is like the first loop, but in reverse.
			Boolean found = false;
			for (T freshRecord : newList) {
				if (freshRecord.sameRecord(oldRecord)) {
					found = true;
				}
			}			
			if (!found) {
				// oldRecord is no longer in the new list
			}
		}
	}
	
	protected void bindParameters(SQLiteStatement statement, T record, Boolean isInsert) {
		int i = 1;
		// SQLiteStatement bind indices are 1-based. The update and an autonumbered insert leave
		// out local_row_id, which puts remote_row_id at 1, created_at at 2, updated_at at 3 and
		// subclass fields from 4; an insert that names local_row_id binds it at 1 first.
		if (!enableAutonumberForId() && isInsert) {
			// With autonumbering off, the INSERT lists local_row_id first, so the caller-chosen id
			// takes index 1 and everything else shifts up by one.
			bindLongOrNull(statement, i++, record.getId().longValue());
		}
		
		bindLongOrNull(statement, i++, record.getRemoteRowId());
		bindDateOrNull(statement, i++, record.getCreatedAt());
		bindDateOrNull(statement, i++, record.getUpdatedAt());
		
		// bindRemainingParameters must return one past its last bound index, because the update's
		// WHERE id is bound at that index. Example: autonumbered, two subclass columns: shared
		// fields at 1 to 3, subclass at 4 and 5, returns 6, and an update binds the id at 6.
		i = bindRemainingParameters(statement, i, record);
		
		// Only the UPDATE has the trailing "WHERE local_row_id = ?" placeholder, which takes the
		// record's own id.
		if (!isInsert) {
			bindLongOrNull(statement, i++, record.getId());				
		}		
	}
	
	/**
	 * Keeps the first space-separated word of each trimmed definition. Example: " remote_row_id
	 * NUMBER" becomes "remote_row_id". The order matches getColumnDefinitions, and the SELECT,
	 * INSERT and UPDATE builders depend on that order.
	 */
	public String[] getColumnNames() {
		List<String> colnames = new ArrayList<String>();
		for (String columnDefinition : getColumnDefinitions()) {
			colnames.add(columnDefinition.trim().split(" ")[0]);
		}
		return colnames.toArray(new String[colnames.size()]);
	}
	
	/**
	 * The shared definitions come first, then the subclass's. Splitting on commas means a subclass
	 * definition containing a comma becomes two entries.
	 */
	public String[] getColumnDefinitions() {
		List<String> coldefs = new ArrayList<String>();
		for (String s : DEFAULT_COLUMNS.split(",")) {
			coldefs.add(s);
		}
		// getColumns() must return a non-null string here. Only getCreateTableStatement checks for
		// null.
		for (String s : getColumns().split(",")) {
			coldefs.add(s);
		}
		return coldefs.toArray(new String[coldefs.size()]);
	}
	
	public String getCreateTableStatement() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE ");
		buffer.append(getTableName());
		buffer.append(" (");
		if (enableAutonumberForId()) {
			// Example: "local_row_id INTEGER PRIMARY KEY" becomes "local_row_id INTEGER PRIMARY
			// KEY AUTOINCREMENT", and that text then replaces the original inside DEFAULT_COLUMNS.
			String idColumn = ID_COLUMN_DEFINITION.replace("PRIMARY KEY", "PRIMARY KEY AUTOINCREMENT");
			buffer.append(DEFAULT_COLUMNS.replace(ID_COLUMN_DEFINITION, idColumn));
		} else {
			buffer.append(DEFAULT_COLUMNS);						
		}		
		if (getColumns() != null) {
			buffer.append(",");
			buffer.append(getColumns());
		}
		// Example with getColumns() = "name TEXT": "CREATE TABLE categories (local_row_id INTEGER
		// PRIMARY KEY AUTOINCREMENT,remote_row_id NUMBER, created_at INTEGER, updated_at
		// INTEGER,name TEXT );".
		buffer.append(" );");
		Log.d(TAG, buffer.toString());
		return buffer.toString();
	}
	
	/**
	 * Writes one "?" per listed column, in getColumnNames order, matching bindParameters with
	 * isInsert true. Example with autonumbering and "name TEXT": "INSERT INTO categories
	 * (remote_row_id,created_at,updated_at,name) VALUES(?,?,?,?)".
	 */
	protected String getInsertStatement() {
		StringBuffer buffer = new StringBuffer();
		StringBuffer valsBuffer = new StringBuffer();
		buffer.append("INSERT INTO ");
		buffer.append(getTableName());
		buffer.append(" (");
		
		int i = 0, firstColumn = 0;
		String f = "", cn[];

		cn = getColumnNames();
		// Index 0 is local_row_id. It is skipped when SQLite generates the key.
		firstColumn = enableAutonumberForId() ? 1 : 0;
		for (i = firstColumn; i < cn.length; i++) {
			f = cn[i];
			buffer.append(f);	
			valsBuffer.append("?");
			// No comma is added after the final column name, in either the name list or the
			// placeholder list.
			if (f != cn[cn.length - 1]) {
				buffer.append(",");
				valsBuffer.append(",");
			}
		}
		
		buffer.append(")");
		buffer.append(" VALUES(");
		buffer.append(valsBuffer);
		buffer.append(")");
		
		Log.d(TAG, buffer.toString());
		return buffer.toString();
	}
	
	/**
	 * Compiles a new statement on each call. save() compiles one per record and closes it after
	 * executing.
	 */
	protected SQLiteStatement getInsertStatement(SQLiteDatabase db) {
		return db.compileStatement(getInsertStatement());
	}
	
	/**
	 * SET covers every column except local_row_id (the loop starts at 1), then "WHERE local_row_id
	 * = ?". The id is therefore the last placeholder, which is where bindParameters puts it for
	 * updates. Example: "UPDATE categories SET remote_row_id = ?,created_at = ?,updated_at =
	 * ?,name = ? WHERE local_row_id = ?".
	 */
	protected SQLiteStatement getUpdateStatement(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("UPDATE ");
		buffer.append(getTableName());
		buffer.append(" SET ");
		
		String f = "", cn[];
		
		cn = getColumnNames();
		for (int i = 1; i < cn.length; i++) {
			f = cn[i];
			buffer.append(f);	
			buffer.append(" = ?");
			if (f != cn[cn.length - 1]) {
				buffer.append(",");
			}
		}
		
		buffer.append(" WHERE ");
		buffer.append(ID_SELECTOR);
		
		Log.d(TAG, buffer.toString());
		return db.compileStatement(buffer.toString());
	}
	
	/**
	 * Derives a table name from the store's class name, e.g. "CategoryStore" becomes "categories".
	 */
	public String getTableName() {		
		// Removes every "Store", lowercases the whole name, and turns a final "y" into "ies".
		// Example: "TimeEntryStore" gives "timeentry", then "timeentries". A name that does not
		// end in y, such as "UserStore", stays singular as "user".
		String me = this.getClass().getSimpleName();
		if (tableNames.get(me) == null) {
			String table = me.replace("Store", "").toLowerCase();		
			if (table.endsWith("y")) {
				// endsWith guarantees that lastIndexOf("y") is the final character, so only that
				// character is replaced.
				table = table.substring(0, table.lastIndexOf("y")) + "ies";
			}			
			tableNames.put(me, table);
		}		
		return tableNames.get(me);
	}	
	
	/**
	 * Each bind helper below binds SQL NULL for null input, so nullable record fields are stored
	 * as NULL.
	 */
	protected void bindLongOrNull(SQLiteStatement statement, int i, Long number) {
		if (number == null) {
			statement.bindNull(i);
		} else {
			statement.bindLong(i, number);
		}
	}
	
	protected void bindIntegerOrNull(SQLiteStatement statement, int i, Integer number) {
		if (number == null) {
			statement.bindNull(i);
		} else {
			statement.bindLong(i, number);	
		}
	}
	
	/**
	 * A Float is widened to double, because SQLiteStatement only binds doubles.
	 */
	protected void bindFloatOrNull(SQLiteStatement statement, int i, Float number) {
		if (number == null) {
			statement.bindNull(i);
		} else {
			statement.bindDouble(i, number);
		}
	}
	
	/**
	 * Dates are stored as epoch milliseconds in INTEGER columns, which is the form
	 * mapAbstractRecord reads back.
	 */
	protected void bindDateOrNull(SQLiteStatement statement, int i, Date date) {
		if (date == null) {
			statement.bindNull(i);
		} else {
			bindLongOrNull(statement, i, date.getTime());
		}
	}
	
	protected void bindDoubleOrNull(SQLiteStatement statement, int i, Double number) {
		if (number == null) {
			statement.bindNull(i);
		} else {
			statement.bindDouble(i, number);
		}
	}
	
	protected void bindStringOrNull(SQLiteStatement statement, int i, String string) {
		if (string == null) {
			statement.bindNull(i);
		} else {
			statement.bindString(i, string);
		}
	}
	
	/**
	 * Booleans are stored as 1 or 0, with null kept as NULL.
	 */
	protected void bindBoolean(SQLiteStatement statement, int i, Boolean bool) {
		if (bool == null) {
			statement.bindNull(i);
		} else if (bool) {
			statement.bindLong(i, 1);
		} else {
			statement.bindLong(i, 0);
		}
	}
	
	/**
	 * Reloads the row with obj's id into the same object. It does nothing for null or new records,
	 * and leaves obj unchanged if no row matches. requiredWhereConditions() is not applied here.
	 * local_row_id is the primary key, so the loop maps at most one row.
	 */
	public void refresh(Context context, T obj) {
		Cursor cursor = null;
		if (obj == null || obj.isNew()) { return; }		
		synchronized (AbstractStore.class) {
			Database db = new Database(context);
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				String[] colz = getColumnNames();
				for (int i = 0; i < colz.length; i++) {
					sb.append(colz[i]);
					if (i < colz.length - 1) {
						sb.append(",");
					}
				}
				sb.append(" FROM ");
				sb.append(getTableName());
				sb.append(" WHERE ");
				sb.append(ID_SELECTOR);				
				Log.d(TAG, sb.toString());
				
				// The id is passed as a string argument. SQLite applies the INTEGER column's
				// affinity when comparing, so it still matches the numeric key.
				cursor = db.getReadableDatabase().rawQuery(sb.toString(), new String[] {obj.getId().toString() });						
				if (cursor.moveToFirst()) {
					do {					
						// handle abstract properties
						mapAbstractRecord(cursor, obj);
						
						// handle non-abstract records
						mapRemainingFields(cursor, FIRST_NON_ABSTRACT_FIELD, obj);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) { cursor.close(); }
				db.close();
			}	
		}
	}

	/** Singular Save method. Calls plural version. */
	public void save(Context context, T obj) {
		// Wraps a single record in a list so it goes through the same single-transaction path as a
		// batch.
		List<T> objects = new ArrayList<T>();
		objects.add(obj);
		save(context, objects);
	}		
	
	/**
	 * Every record in the list is written in one transaction. If any insert or update throws,
	 * setTransactionSuccessful is never reached and endTransaction rolls the whole batch back.
	 * Inserted records get their generated id back.
	 */
	public void save(Context context, List<T> objects) {
		synchronized (AbstractStore.class) {
			Database db = new Database(context);
			SQLiteDatabase database = db.getReadableDatabase();
			database.beginTransaction();
			try {
				for (T record : objects) {
					// make sure all timestamps have been set
					SQLiteStatement statement = null;
					if (enableAutomaticTimestamps()) {
						// updated_at is set before the insert/update branch, so a new record's
						// created_at is exactly equal to its updated_at.
						record.setUpdatedAt(new Date());
					}
					
					// create/insert
					if (record.isNew()) {						
						if (enableAutomaticTimestamps()) {
							record.setCreatedAt(record.getUpdatedAt());
						}				
						
						statement = getInsertStatement(database);
						bindParameters(statement, record, true);
						// executeInsert returns the new rowid, which for an INTEGER PRIMARY KEY
						// column is local_row_id, and stores it on the record.
						Long newId = statement.executeInsert();
						record.setId(newId); 
						
					} else { // update
						statement = getUpdateStatement(database);
						bindParameters(statement, record, false);
						statement.execute(); 
					}
					
					// prevent memory leak
					if (statement != null) {
						statement.close(); 
					}
				}
			
				// Only reached when every statement succeeded. That marks the transaction for
				// commit in endTransaction.
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
				database.close(); 
			}
		}
	}
	
	/**
	 * Deletes every row of the table, limited only by requiredWhereConditions().
	 */
	public void deleteAll(Context context) {
		synchronized (AbstractStore.class) {
			Database db = new Database(context);
	        SQLiteDatabase database = db.getWritableDatabase();        
	        SQLiteStatement deleteAll = null;
	        
	        StringBuilder sb = new StringBuilder();
			sb.append("DELETE FROM ");
			sb.append(getTableName());
			if (requiredWhereConditions() != null) {
				sb.append(" WHERE ");
				sb.append(requiredWhereConditions());
			}
			// the where clause lets a store keep certain rows from being deleted here
			
        	Log.d(TAG, sb.toString());
        	
        	try {
                // The statement is closed in finally even if compiling or executing throws.
                deleteAll = database.compileStatement(sb.toString());
                deleteAll.execute();
        	} finally {
        		if (deleteAll != null) { deleteAll.close(); }
        		db.close();
        	}
		}	
	}
	
	public void deleteByColumn(Context context, String colname, String valueToDelete) {
		deleteByColumn(context, colname, new String[] { valueToDelete });
	}
	
	/**
	 * Builds "colname IN (?,?,…)" with one placeholder per value, and the values go in as bind
	 * arguments. Example: three ids give "local_row_id IN (?,?,?)". requiredWhereConditions() is
	 * not added to this delete.
	 */
	public void deleteByColumn(Context context, String colname, String values[]) {
		synchronized (AbstractStore.class) {
			
			Database database = new Database(context); 
			try {				
				StringBuilder whereClause = new StringBuilder();
				whereClause.append(colname);
				whereClause.append(" IN (");
				for (int i = 0; i < values.length; i++) {
					whereClause.append("?");
					if (i < values.length - 1) {
						whereClause.append(",");
					}
				}
				whereClause.append(")");
				Log.d(TAG, "deleting many: " + whereClause.toString());
				if (whereClause.length() > 0) {
					database.getWritableDatabase().delete(getTableName(), whereClause.toString(), values);
				}
			} finally {
				database.close();
			}
		}
	}

	/** 
	 * Singular delete method. 
	 * Calls plural variant. 
	 */
	public void delete(Context context, T obj) {
		List<T> objs = new ArrayList<T>();
		objs.add(obj);
		delete(context, objs);		
	}	
	
	/**
	 * The main delete method. 
	 */
	public void delete(Context context, List<T> records) {
		// Records that are still new have no row yet, so they are skipped. If none remain, no SQL
		// runs at all.
		synchronized (AbstractStore.class) {
			List<String> ids = new ArrayList<String>();
			for (T record : records) {
				if (!record.isNew()) {
					ids.add(record.getId().toString());
				}
			}
			if (!ids.isEmpty()) {
				deleteByColumn(context, ID_COLUMN, ids.toArray(new String[ids.size()]));
			}
		}
	}

	/**
	 * Does nothing for a null or empty list. Otherwise each record's id is written inline in
	 * quotes into one IN list instead of being bound as an argument.
	 */
	public void deleteMany(Context context, List<T> objs) {
		if (objs ==null || objs.isEmpty()) { 
			return; 
		}
		
		synchronized (AbstractStore.class) {
			Database database = new Database(context);
			try {				
				StringBuilder sql = new StringBuilder();					
				sql.append("delete from ");
				sql.append(getTableName());
				sql.append(" where ");
				sql.append(ID_COLUMN);
				sql.append(" in (");

				for (T obj: objs) {
					sql.append("'");
					sql.append(obj.getId());
					sql.append("'");						
					// The comma is left out after the element that is identical to the list's last
					// element.
					if (obj != objs.get(objs.size() -1)) {
						sql.append(",");
					}
				}
				sql.append(")");

				String sequel = sql.toString();
				Log.d(TAG, sequel);
				database.getWritableDatabase().execSQL(sequel);
			} finally {
				database.close();
			}
		}
	}
	
	public long count(Context context) {
		return countByColumns(context, null, null);
	}
	
	public long countByColumn(Context context, String colname, String value) {
		return countByColumns(context, new String[] { colname }, new String[] { value });		
	}
	
	/**
	 * Each column entry becomes "col = ?", unless Utilities.containsSQLComparator accepts it, in
	 * which case it is used verbatim and takes no value. Example: {"project_id", "hours > 0"} with
	 * values {"7"} gives " WHERE project_id = ?  AND hours > 0". requiredWhereConditions() is then
	 * joined with AND.
	 */
	public long countByColumns(Context context, String[] colnames, String[] values) {
		StringBuilder sb = new StringBuilder();
		
		if ((colnames != null && colnames.length > 0) || requiredWhereConditions() != null) {
			sb.append(" WHERE ");					
			if (colnames != null) {
				for (int i = 0; i < colnames.length; i++) {
					sb.append(colnames[i]);
					if (!Utilities.containsSQLComparator(colnames[i])) {
						sb.append(" = ? ");
					}				
					if (i < colnames.length-1) {
						sb.append(" AND ");
					}
				}
			} 
			
			if (requiredWhereConditions() != null) {
				if (colnames != null && colnames.length > 0) { 
					sb.append(" AND ");
				}
				sb.append(requiredWhereConditions());
			}			
		}
	
		return countBySQL(context, sb.toString(), values);
	} 
	
	/**
	 * sql is appended right after the table name and may be empty. values must match its
	 * placeholders one to one. Returns -1 only if the query returns no row.
	 */
	protected long countBySQL(Context context, String sql, String[] values ) {
		synchronized (AbstractStore.class) {
			Database db = new Database(context);
			long count = -1;
			
			StringBuilder sb = new StringBuilder();
			
			sb.append("SELECT COUNT(1) FROM ");
			sb.append(getTableName());
			sb.append(" ");
			sb.append(sql);		
			
			Log.d(TAG, sb.toString());
			
			Cursor cursor = null;
			try {
				cursor = db.getReadableDatabase().rawQuery(sb.toString(), values);
				if (cursor.moveToFirst()) {
					count = cursor.getLong(0);
				}
			} finally {
				if (cursor != null) { cursor.close(); }
				db.close();
			}	
			return count;
		}
	}	
	
	/**
	 * remoteRowId must not be null, because it is converted to a string. Returns null when no row
	 * has that remote id.
	 */
	public Long selectLocalRowIdFromRemoteRowId(Context context, Long remoteRowId) {
		T obj = selectByColumn(context, "remote_row_id", remoteRowId.toString());
		return obj != null ? obj.getId() : null;
	}
	
	public T selectFirst(Context context) {
		return selectFirstByColumns(context, null, null);
	}
	
	public T selectFirstByColumn(Context context, String col, String value) {
		// With a null value, no bind arguments are passed, which suits a column entry that carries
		// its own comparator.
		return (value != null) ? selectFirstByColumns(context, new String[] { col }, new String[] { value }) : selectFirstByColumns(context, new String[] { col }, null) ;
	}
	
	/**
	 * Same WHERE rules as countByColumns, plus default ordering and LIMIT 1, so the do-loop maps
	 * at most one row.
	 */
	public T selectFirstByColumns(Context context, String[] cols, String[] values) {
		T object = null;
		synchronized (AbstractStore.class) {
			Database db = new Database(context);
			SQLiteDatabase database = db.getReadableDatabase();
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				String[] colz = getColumnNames();
				for (int i = 0; i < colz.length; i++) {
					sb.append(colz[i]);
					if (i < colz.length - 1) {
						sb.append(",");
					}
				}
				sb.append(" FROM ");
				sb.append(getTableName());
				
				if ((cols != null && cols.length > 0) || requiredWhereConditions() != null) {
					sb.append(" WHERE ");					
					if (cols != null) {
						for (int i = 0; i < cols.length; i++) {
							sb.append(cols[i]);
							if (!Utilities.containsSQLComparator(cols[i])) {
								sb.append(" = ? ");
							}				
							if (i < cols.length-1) {
								sb.append(" AND ");
							}
						}
					} 
					
					if (requiredWhereConditions() != null) {
						if (cols != null && cols.length > 0) { 
							sb.append(" AND ");
						}
						sb.append(requiredWhereConditions());
					}					
				}							
				String sortClause = getOrderByClause();
				// getOrderByClause must not return null. An empty string leaves out ORDER BY.
				if (sortClause.length() > 0) {
					sb.append(" ORDER BY ");
					sb.append(sortClause);
				}			
				sb.append(" LIMIT 1;");
				
				Log.d(TAG, sb.toString());
				
				cursor = database.rawQuery(sb.toString(), values);
				if (cursor.moveToFirst()) {
					do {
						object = mapAbstractRecord(cursor);
						mapRemainingFields(cursor, FIRST_NON_ABSTRACT_FIELD, object);
					} while (cursor.moveToNext());
				}
	
			} finally {
				if (cursor != null) { cursor.close(); }
				db.close();
			}
		}	
		return object;
	}

	public List<T> selectAll(Context context) {
		return selectAllByColumns(context, null, null);
	}
	
	public T selectByColumn(Context context, String column, String value) {	
		return selectByColumns(context, new String[] { column }, new String[] { value });
	}
	
	public T selectByColumns(Context context, String[] colnames, String[] values) {	
		// Loads every matching row and keeps the first. Unlike selectFirstByColumns, the query has
		// no LIMIT.
		List<T> records = selectAllByColumns(context, colnames, values);
		return records.size() > 0 ? records.get(0) : null;
	}
	
	public List<T> selectAllByColumn(Context context, String column, String value) {	
		return value != null ? selectAllByColumns(context, new String[] { column }, new String[] { value }) : selectAllByColumns(context, new String[] { column }, null);
	}
	
	/**
	 * The main list query. It selects all columns in getColumnNames order, applies the column
	 * filters and requiredWhereConditions as in countByColumns, and orders by getOrderByClause.
	 * Each row is mapped in two steps, shared fields first and subclass fields from index 4. It
	 * returns an empty list, never null, when nothing matches.
	 */
	public List<T> selectAllByColumns(Context context, String[] colnames, String[] values) {
		
		List<T> records = new ArrayList<T>();
		synchronized (AbstractStore.class) {
			Database database = new Database(context);
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				String[] colz = getColumnNames();
				for (int i = 0; i < colz.length; i++) {
					sb.append(colz[i]);								
					if (i < colz.length - 1) {
						sb.append(",");
					}
				}
				sb.append(" FROM ");
				sb.append(getTableName());
				if ((colnames != null && colnames.length > 0) || requiredWhereConditions() != null) {
					sb.append(" WHERE ");		
					if (colnames != null) {
						for (int i = 0; i < colnames.length; i++) {
							sb.append(colnames[i]);	
							if (!Utilities.containsSQLComparator(colnames[i])) {
								sb.append(" = ? ");
							}			
							if (i < colnames.length-1) {
								sb.append(" AND ");
							}
						}
					} 
					if (requiredWhereConditions() != null) {
						if (colnames != null && colnames.length > 0) { 
							sb.append(" AND ");
						}
						sb.append(requiredWhereConditions());
					}
				}				
				String sortClause = getOrderByClause();
				if (sortClause.length() > 0) {
					sb.append(" ORDER BY ");
					sb.append(sortClause);
				}
	
				Log.d(TAG, sb.toString());
				cursor = database.getReadableDatabase().rawQuery(sb.toString(), values);
				if (cursor.moveToFirst()) {
					do {
						T record = mapAbstractRecord(cursor);
						mapRemainingFields(cursor, FIRST_NON_ABSTRACT_FIELD, record);
						records.add(record);
					} while (cursor.moveToNext());
				}	
	
			} finally {
				if (cursor != null) { cursor.close(); }
				database.close();
			}
		}	
		return records;
	}
	
	public T selectFirstBySQL(Context context, String sql, String[] values) {
		// The added " LIMIT 1" also suppresses the default ORDER BY in selectAllBySQL, because the
		// SQL now contains "LIMIT".
		List<T> list = selectAllBySQL(context, sql + " LIMIT 1", values);
		return list.isEmpty() ? null : list.get(0);
	}	
	
	/**
	 * Returns the first column of each result row as a string. Returns null rather than an empty
	 * array when no rows match.
	 */
	public String[] selectColumnBySQL(Context context, String column, String sql, String[] values) {
		synchronized (AbstractStore.class) {
			Database database = new Database(context);
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				sb.append(column);
				sb.append(" FROM ");
				sb.append(getTableName());
				sb.append(" ");
				sb.append(sql);
				sb.append(" ");
				Log.d(TAG, sb.toString());
				
				cursor = database.getReadableDatabase().rawQuery(sb.toString(), values);
				if (cursor.moveToFirst()) {
					// Sized from getCount() before the loop, so there is exactly one slot per row.
					String[] results = new String[cursor.getCount()];
					int i = 0;
					do {
						results[i++] = cursor.getString(0);								
					} while (cursor.moveToNext());
					return results;
				}
					
			} finally {
				if (cursor != null) { cursor.close(); }
				database.close();
			}
			return null;
		}
	}
	
	/**
	 * Column names are prefixed with the table name, so sql may join other tables without
	 * ambiguous column names. The caller's sql follows FROM directly.
	 */
	protected List<T> selectAllBySQL(Context context, String sql, String[] values) {	
		List<T> records = new ArrayList<T>();
		synchronized (AbstractStore.class) {
			Database database = new Database(context);
			Cursor cursor = null;
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				String[] colz = getColumnNames();
				for (int i = 0; i < colz.length; i++) {
					sb.append(getTableName());
					sb.append(".");
					sb.append(colz[i]);				
					if (i < colz.length - 1) {
						sb.append(",");
					}
				}
				sb.append(" FROM ");
				sb.append(getTableName());
				sb.append(" ");			
				sb.append(sql);
				sb.append(" ");
				
				// only add the default ordering when the caller's SQL does not order, group or limit itself
				if (sql != null && !sql.toUpperCase().contains("ORDER BY") && !sql.toUpperCase().contains("GROUP BY") && !sql.toUpperCase().contains("LIMIT")) {
					String sortClause = getOrderByClause();
					if (sortClause.length() > 0) {
						sb.append(" ORDER BY ");
						sb.append(sortClause);
					}
				}
	
				Log.d(TAG, sb.toString());			
				cursor = database.getReadableDatabase().rawQuery(sb.toString(), values);
				if (cursor.moveToFirst()) {
					do {
						T record = mapAbstractRecord(cursor);
						mapRemainingFields(cursor, FIRST_NON_ABSTRACT_FIELD, record);
						records.add(record);
					} while (cursor.moveToNext());
				}	
			} finally {
				if (cursor != null) { cursor.close(); }
				database.close();
			}
		}
		return records;		
	}
	
	/**
	 * Checks the in-memory cache only when caching is enabled. On a miss, or with caching off, it
	 * runs one query through selectByIds and returns null if no row exists.
	 */
	public T selectById(Context context, Long id) {
		T record = null;
		if (enableCache()) {
			record = cache.get(id);
		}
		
		if (record == null) {
			List<T> records = selectByIds(context, new Long[] { id });
			record = records.size() > 0 ? records.get(0) : null;
		} else {
			Log.d(this.getClass().getSimpleName().toUpperCase(), "CACHE HIT! " + id);
		}
		return record;		
	}
	
	/**
	 * The ids are written inline as numbers, e.g. {3, 8} gives "local_row_id IN (3,8)". This is
	 * passed as a column entry with null values, so selectAllByColumns adds no " = ?" only if
	 * Utilities.containsSQLComparator accepts it.
	 */
	public List<T> selectByIds(Context context, Long[] ids) {
		StringBuilder inClause = new StringBuilder();
		inClause.append(ID_COLUMN);
		inClause.append(" IN (");
		for (int i = 0; i < ids.length; i++) {
			inClause.append(ids[i]);								
			if (i < ids.length - 1) {
				inClause.append(",");
			}
		}
		inClause.append(")");
		
		return selectAllByColumn(context, inClause.toString(), null);	
	}
	
	public List<CompareInfo> selectForCompare(Context context) {
		return selectForCompare(null, context);
	}
	
	/**
	 * Reads only remote_row_id and updated_at for each row and wraps each pair in a CompareInfo. A
	 * non-null userId adds a user_id filter, so the table must have that column.
	 * requiredWhereConditions() is joined with AND or starts the WHERE clause.
	 */
	public List<CompareInfo> selectForCompare(Long userId, Context context) {
		List<CompareInfo> compares = new ArrayList<AbstractStore<T>.CompareInfo>();
		synchronized (AbstractStore.class) {
			Database database = new Database(context);
			Cursor cursor = null;
			String values[] = null;		
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT ");
				sb.append("remote_row_id, updated_at");					
				sb.append(" FROM ");
				sb.append(getTableName());
				
				if (userId != null) {
					sb.append(" WHERE user_id = ?");
					values = new String[] { userId.toString() };
				}		
				
				if (requiredWhereConditions() != null) {
					sb.append(userId != null ? " AND " : " WHERE ");
					sb.append(requiredWhereConditions());
				}	
				
				Log.d(TAG, sb.toString());
				
				cursor = database.getReadableDatabase().rawQuery(sb.toString(), values);
				if (cursor.moveToFirst()) {
					do {
						compares.add(new CompareInfo(cursor.getLong(0), cursor.getLong(1)));
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) { cursor.close(); }
				database.close();
			}
		}
		return compares;
	}
	
	/**
	 * Uses the caller's open database and does not lock, open or close it. Returns true when a row
	 * with the record's id exists.
	 */
	protected boolean exists(T record, SQLiteDatabase database) {
		Cursor cursor = null;
		try {
			cursor = database.query(getTableName(), getColumnNames(), ID_SELECTOR, new String[] { record.getId().toString() }, null, null, null);
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) { cursor.close(); }
		}	
	}		
	
	/**
	 * Children of AbstractStore may override this to order all SELECTs.
	 * @return order by clause for selects; ascending local_row_id by default.
	 */
	protected String getOrderByClause() {
		// Ascending local_row_id gives insertion order for autonumbered tables. Overrides must
		// return a non-null string, because the select builders call length() on it.
		return ID_ASCENDING;
	}
	
	/**
	 * Does nothing when caching is disabled, and likewise for cache() below.
	 */
	private void uncache(String remoteRowId) {
		if (enableCache()) {
			cache.remove(remoteRowId);
		}	
	}
	
	private void cache(String remoteRowId, T record) {
		if (enableCache()) {
			cache.put(remoteRowId, record);
		}
	}
	
	/** Do nothing by default. Stores may override this to feed seed records into the DB. */
	public void createSeedRecords(Context context) {	}
	
	public enum PARSE_TYPE {
		STRING,
		LONG
	}
	
	/**
	 * An instance field set from the runtime class, so log lines carry the concrete store's name,
	 * for example "CategoryStore".
	 */
	protected final String TAG = getClass().getSimpleName();
	
	/**
	 * An inner, non-static class, so each instance belongs to a store instance, hence the
	 * AbstractStore<T>.CompareInfo type in selectForCompare.
	 */
	public class CompareInfo {
		public Long id;
		public String updatedAt;
		
		public CompareInfo(Long id, Long updatedAt) {
			this.id = id;
			// updated_at arrives as epoch milliseconds and is formatted to a string by
			// Utilities.formatDate. id holds the row's remote_row_id value.
			this.updatedAt = Utilities.formatDate(new Date(updatedAt));
		}
		
		/**
		 * Serialises the pair under the keys "id" and "updated_at".
		 */
		public JSONObject toJSON() throws JSONException {
			JSONObject j = new JSONObject();
			j.put("id", this.id);
			j.put("updated_at", this.updatedAt);
			return j;
		}
	} 
}
