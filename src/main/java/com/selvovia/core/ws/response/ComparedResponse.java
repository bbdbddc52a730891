package com.selvovia.core.ws.response;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds records sorted into new, updated and deleted lists by the codes N, U and D.
 */
public class ComparedResponse<T extends AbstractUserRecord> extends Response {
	
	public static final String NEW = "N";
	public static final String UPDATED = "U";
	public static final String DELETED = "D";
	
	private List<T> newT = new ArrayList<T>();
	private List<T> updatedT = new ArrayList<T>();
	private List<T> deletedT = new ArrayList<T>();

	public List<T> getNewItems() {
		return newT;
	}
	public List<T> getUpdatedItems() {
		return updatedT;
	}
	public List<T> getDeletedItems() {
		return deletedT;
	}
	
	/**
	 * Any other code, including lowercase, is ignored. A null code throws NullPointerException.
	 */
	public void addToList(T t, String status) {
		if(status.equals(NEW))
			newT.add(t);
		else if(status.equals(UPDATED))
			updatedT.add(t);
		else if(status.equals(DELETED))
			deletedT.add(t);
	}
	
	/**
	 * user is not read here. Updated items are saved the same way as new ones. A response that
	 * carries the server's error is not applied: it throws, so the refresh is recorded as failed.
	 */
	public void reconcileWithDatabase(AbstractStore<T> store, User user) {
		if (hasException())
			throw new IllegalStateException(getException());
		store.save(TenkApplication.instance(), newT);
		store.save(TenkApplication.instance(), updatedT);
		store.delete(TenkApplication.instance(), deletedT);
	}
	
}
