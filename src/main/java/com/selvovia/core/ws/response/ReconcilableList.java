/*
 * Holds records to save, which are the list's own elements, plus a separate list of records to
 * delete. reconcileWithDatabase applies the saves first and then the deletes, and combineWith
 * merges both parts of another list into this one.
 */
package com.selvovia.core.ws.response;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.TenkApplication;

import java.util.ArrayList;
import java.util.List;

public class ReconcilableList<T extends AbstractRecord> extends ArrayList<T> {
	
	private List<T> deleteTs = new ArrayList<T>();

	
	public void addForDelete(T t) {
		deleteTs.add(t);
	}
	
	public void addForDelete(List<T> t) {
		deleteTs.addAll(t);
	}
	
	
	
	public void reconcileWithDatabase() {
		if (!this.isEmpty()) {
			// Only the first element's store is fetched, and it is handed the whole list.
			AbstractStore<T> insertStore = this.get(0).getStore();
			insertStore.save(TenkApplication.instance(), this);
		}
		
		if (!deleteTs.isEmpty()) {
			AbstractStore<T> deleteStore = deleteTs.get(0).getStore();
			deleteStore.delete(TenkApplication.instance(), deleteTs);
		}

	}
	
	
	public void combineWith(ReconcilableList<T> secondReconcilableList) {
		this.addAll(secondReconcilableList);
		this.addForDelete(secondReconcilableList.deleteTs);
	}
	
}
