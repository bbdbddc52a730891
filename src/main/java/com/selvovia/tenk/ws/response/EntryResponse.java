/*
 * Compared response for Entry records. Its reconcileWithDatabase override only delegates to the
 * base, so reconciliation works exactly as in ComparedResponse.
 */
package com.selvovia.tenk.ws.response;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.User;

public class EntryResponse extends ComparedResponse<Entry> {

  @Override
  public void reconcileWithDatabase(AbstractStore<Entry> storage, User currentUser) {
    super.reconcileWithDatabase(storage, currentUser);
  }
}
