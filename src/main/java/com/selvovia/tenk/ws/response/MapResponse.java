/*
 * After the base reconciles the maps themselves, cascades the result to nested records.
 * Destinations and photos of deleted maps are removed; destinations from updated and new maps are
 * then pooled and reconciled in one pass; finally the photos of those pooled destinations are
 * pooled and reconciled. The destination pass must run first, because the photo pass iterates the
 * pooled destination list.
 */
package com.selvovia.tenk.ws.response;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.DestinationPhoto;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.DestinationPhotoStore;
import com.selvovia.tenk.store.DestinationStore;

public class MapResponse extends ComparedResponse<Map> {

  @Override
  public void reconcileWithDatabase(AbstractStore<Map> storage, User currentUser) {

    super.reconcileWithDatabase(storage, currentUser);

    // 1) remove destinations and destination photos of deleted maps
    for (Map map : getDeletedItems()) {
      for (Destination destination : map.getDestinations()) {
        DestinationPhotoStore.instance().delete(TenkApplication.instance(), destination.getDestinationPhotos());
      }
      DestinationStore.instance().delete(TenkApplication.instance(), map.getDestinations());
    }

    // 2) combine destinations across all maps and reconcile at once
    ReconcilableList<Destination> destinationsBigList = new ReconcilableList<Destination>();

    // process updated and new items list
    for (Map map : getUpdatedItems()) {

      // Only maps whose destination list is flagged reconcilable contribute. Each destination is
      // stamped with its map's id, and the list is cast to ReconcilableList before being merged.
      if (map.isDestinationsListReconcilable()) {
        for (Destination d : map.getDestinations()) {
          d.setMapId(map.getId());
        }
        destinationsBigList.combineWith((ReconcilableList<Destination>) map.getDestinations());
      }
    }

    for (Map map : getNewItems()) {

      if (map.isDestinationsListReconcilable()) {
        for (Destination d : map.getDestinations()) {
          d.setMapId(map.getId());
        }
        destinationsBigList.combineWith((ReconcilableList<Destination>) map.getDestinations());
      }
    }

    destinationsBigList.reconcileWithDatabase();

    // 3) combine destination photos across all maps and reconcile at once
    ReconcilableList<DestinationPhoto> destinationPhotosBigList = new ReconcilableList<DestinationPhoto>();

    for (Destination d : destinationsBigList) {

      if (d.isDestinationPhotosListReconcilable()) {
        for (DestinationPhoto dp : d.getDestinationPhotos()) {
          // Each photo takes its destination's id as read after the destination pass has run.
          dp.setDestinationId(d.getId());
        }
        destinationPhotosBigList.combineWith((ReconcilableList<DestinationPhoto>) d.getDestinationPhotos());
      }
    }

    destinationPhotosBigList.reconcileWithDatabase();
  }
}
