/*
 * Extends the base record with an owning user, kept as a user id plus a User object that is loaded
 * on first use; equality then also requires matching user ids.
 */
package com.selvovia.core.model;

import android.util.Log;

import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.UserStore;

import java.io.Serializable;

public abstract class AbstractUserRecord extends AbstractRecord implements Serializable {
	
	private static final String TAG = "AbstractUserRecord";
	
	private User user;
    private Long userId;

    public void setUserId(Long userId) {
    	this.userId = userId;
    }  
    
    public Long getUserId() {
    	return userId;
    }
    
    public void setUser(User user) {
		this.user = user;
		// Keeps userId in step with the object, including clearing it when user is null.
		if (user!=null) userId = user.getId();
		else userId = null;
	}
    
    public User getUser() {
		if (this.user==null) {
			// The lookup runs only while no user is cached, so a later setUserId does not replace
			// a user that is already loaded.
			if (this.userId!=null) this.user = UserStore.instance().selectById(TenkApplication.instance(), this.userId);
		}
		return this.user;
	}
	
    @Override
    public boolean equals(Object obj) {
    	try {
    		if (obj instanceof AbstractUserRecord && getClass().equals(obj.getClass())) {
    			AbstractUserRecord cast = (AbstractUserRecord)obj;
    			if (isNew() || cast.isNew()) {
    				return super.equals(obj);
    			}
    			else {
    				// A null userId on either side throws, and the catch turns that into an
    				// identity comparison. The inherited hashCode by id stays consistent because
    				// equal records share an id.
    				return cast.getUserId().equals(getUserId()) && 
        				   cast.getId().equals(getId());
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
    public boolean equalsRemote(AbstractRecord obj) {
    	try {
    		if (obj instanceof AbstractUserRecord && getClass().equals(obj.getClass())) {
    			AbstractUserRecord cast = (AbstractUserRecord)obj;
				// Unlike equals, this does not check isNew: it needs only matching user ids and
				// remote row ids.
				return cast.getUserId().equals(getUserId()) &&
					   equalsRemoteRowId(cast.getRemoteRowId());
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
