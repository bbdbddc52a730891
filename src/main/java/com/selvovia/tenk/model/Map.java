/*
 * Stored record for a route with a total distance, a summary and a list of destinations loaded
 * lazily from DestinationStore. It works out how far along a user is by asking EntryStore for the
 * user's distance on this map, and which destination comes next.
 */
package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.store.DestinationPhotoStore;
import com.selvovia.tenk.store.DestinationStore;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.store.MapStore;

import java.util.List;

public class Map extends AbstractUserRecord {
	
    private String name;
	private Float totalDistance;
	private String summary;
	private List<Destination> destinations;

	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
    public Float getTotalDistance() {
    	return totalDistance;
    }

    public void setTotalDistance(Float totalDistance) {
    	this.totalDistance = totalDistance;
    }

    public String getSummary() {
		return summary;
	}
	
    public void setSummary(String summary) {
        this.summary = summary;
    }

	public List<Destination> getDestinations() {
		if (this.destinations == null) {
			// Loaded by map_id on first use and cached; each destination gets this object as its
			// map, so the list and its items share one Map.
			this.destinations = DestinationStore.instance().selectAllByColumn(TenkApplication.instance(), "map_id", getId().toString());
			for (Destination destination : this.destinations) {
				destination.setMap(this);
			}
		}
		return destinations;
	}
	
	public void setDestinations(List<Destination> destinations) {
		this.destinations = destinations;
	}
	
	public Boolean isDestinationsListReconcilable() {
	    return this.destinations != null && this.destinations instanceof ReconcilableList;
	}

	/**
	 * A distance beyond totalDistance is capped at 100; otherwise the ratio is rounded, so 3.5 of
	 * 10 gives 35.
	 */
	public Integer getPercentComplete(User user) {
		int percentComplete;
		Float distanceAsFloat = EntryStore.instance().getDistanceOnMap(TenkApplication.instance(), user, this);

		if (distanceAsFloat.equals(0)) {
			percentComplete = 0;
		} else if (distanceAsFloat > this.getTotalDistance()) {
			percentComplete = 100;
		} else {
			float percentFloat = distanceAsFloat / this.getTotalDistance();
			percentComplete = Math.round(percentFloat * 100);
		}

		return percentComplete;
	}

	public String getRandomPhotoUrl() {
	    return DestinationPhotoStore.instance().getRandomPhotoUrl(TenkApplication.instance(), this);
	}

	@Override
	public AbstractUserStore<Map> getStore() {
		return MapStore.instance();
	}

	/**
	 * Get the next destination the user hasn't reached yet on the maps
	 * @param totalDistanceOnMap Total distance the user has on the map
     * @return Next destination not reached yet
     */
    public Destination getNextDestination(float totalDistanceOnMap) {

        // The list must hold at least one destination, since get(0) is read first.
        Destination destination = getDestinations().get(0); // Default to first if it hasn't been reached yet

        // Returns the first destination whose distance from the start exceeds the user's distance,
        // or the last one if all have been passed. With stops at 0, 5 and 12, both a distance of 7
        // and a distance of 20 give the stop at 12.
        for (int i=0; i < getDestinations().size(); i++) {
            destination = getDestinations().get(i);

            if (destination.getDistanceFromStart() > totalDistanceOnMap) {
                break;
            }

        }

        return destination;
    }
}
