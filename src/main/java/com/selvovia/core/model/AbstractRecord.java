/*
 * A base class for persisted model objects. It holds the local id, a remote row id and the
 * creation and update dates, and passes save, delete and refresh to the store returned by each
 * subclass's getStore. An id of NEW_RECORD_ID or null marks a record not yet stored. Once both
 * records are stored, equals and hashCode switch from object identity to comparing ids. The save
 * and delete overloads without a context use the application context from TenkApplication.
 */
package com.selvovia.core.model;

import android.content.Context;
import android.util.Log;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.TenkApplication;

import java.io.Serializable;
import java.util.Date;

public abstract class AbstractRecord implements Serializable {
	
	private static final String TAG = "AbstractRecord";

    public static final Date MISSING_DATE = new Date(0);
    public static final Long NEW_RECORD_ID = -1L;
    
    /**
     * Every record starts as new until the store assigns an id.
     */
    private Long id = NEW_RECORD_ID;
    private Long remoteRowId;
    /**
     * Dates default to the epoch rather than null, matching what the Utilities date parsers return
     * for empty strings.
     */
    private Date createdAt = MISSING_DATE;
    private Date updatedAt = MISSING_DATE;
    
    public AbstractJSONSerializer getJSONSerializer() {
        return IdSerializer.instance();
    }
    
    public abstract AbstractStore getStore();
    
    // accessors
    
    public Long getId() {
        return id;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
    
    public Long getRemoteRowId() {
		return remoteRowId;
	}

	public void setRemoteRowId(Long remoteRowId) {
		this.remoteRowId = remoteRowId;
	}
    
    public Date getUpdatedAt() {
        return updatedAt;
    }
    
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
    
    public Date getCreatedAt() {
        return createdAt;
    }
    
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
    
    // helpers
    
    public Boolean isNew() {
    	return id==null || id.equals(NEW_RECORD_ID);
    }
	
	public Boolean sameRecord(AbstractRecord rec) {
		// Unlike equals, this ignores the concrete class. A null id on either side gives false,
		// while a null rec throws.
		if (rec.getId()==null||this.getId()==null) return false;
		return this.getId().equals(rec.getId());
	}
    
	public void delete() {
		delete(TenkApplication.instance().getApplicationContext());
	}
	
	public void delete(Context context) {
	    // Store failures are logged and swallowed, so the caller cannot tell whether the delete
	    // took effect; save behaves the same way.
	    try {
            getStore().delete(context, this);
        } catch (Exception ex) {
            Log.e(getClass().getName(), "error invoking delete method", ex);
        }
    }
	
	public void onRefresh() { }
	
    public void refresh() {
        // Not wrapped in a try, so store errors propagate and onRefresh is skipped; the hook runs
        // only after the store has reloaded this record.
        getStore().refresh(TenkApplication.instance(), this);
        onRefresh();
    }

	public void save() {
		save(TenkApplication.instance().getApplicationContext());
	}
	
    public void save(Context context) {
        try {
            getStore().save(context, this);
        } catch (Exception ex) {
            Log.e(getClass().getName(), "error invoking save method", ex);
        }
    }
    
    @Override
    public boolean equals(Object obj) {
    	try {
    		if (obj instanceof AbstractRecord && getClass().equals(obj.getClass())) {
    			AbstractRecord cast = (AbstractRecord)obj;
    			// Every unsaved record shares the -1 id, so ids are compared only when both
    			// records are stored; otherwise identity decides.
    			if (isNew() || cast.isNew()) {
    				return super.equals(obj);
    			}
    			else {
        			return cast.getId().equals(getId());
    			}
    		}
    		else {
    			return super.equals(obj);
    		}
    	}
    	catch (Exception ex) {
    		Log.d(TAG, "could not compare");
    		return super.equals(obj);
    	}
    }
    
    @Override
    public int hashCode() {
    	// Stored records hash by id, as equals compares them; new ones keep identity.
    	return isNew() ? super.hashCode() : getId().hashCode();
    }
    
    public boolean equalsRemoteRowId(Long rowId) {
    	// A null rowId throws here; equalsRemote catches that and falls back to identity.
    	return rowId.equals(getRemoteRowId());
    }
    
    public boolean equalsRemote(AbstractRecord obj) {
    	try {
    		if (obj instanceof AbstractRecord && getClass().equals(obj.getClass())) {
    			return equalsRemoteRowId(obj.getRemoteRowId());
    		}
    		else {
    			return super.equals(obj);
    		}
    	}
    	catch (Exception ex) {
    		Log.d(TAG, "could not compare");
    		return super.equals(obj);
    	}
    }
    
}
