/*
 * Stored record for a place on a map, with its name, text, photo path and distance from the map's
 * start. Its photo list is loaded from DestinationPhotoStore on first request and then cached. Its
 * map is held both as an id and as an object, and setMap keeps the two in step.
 */
package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.store.DestinationPhotoStore;
import com.selvovia.tenk.store.DestinationStore;

import java.util.List;

public class Destination extends AbstractUserRecord {

    private String name;
	private List<DestinationPhoto> destinationPhotos;
	private Float distanceFromStart;
	private String summary;
	private String content;
    private String photoPath;

    private Long mapId;
    private Map map;

    public Long getMapId() {
        return this.mapId;
    }

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    /**
     * Passing null clears both the object and the id.
     */
    public void setMap(Map map) {
        if (map != null) {
            this.map = map;
            this.mapId = map.getId();
        }
        else {
            this.map = null;
            this.mapId = null;
        }
    }
    
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Reads the field directly, without loading. It is false until the photos have been loaded or
	 * set, and true only for a ReconcilableList.
	 */
	public Boolean isDestinationPhotosListReconcilable() {
		return destinationPhotos != null && destinationPhotos instanceof ReconcilableList;
	}

	public List<DestinationPhoto> getDestinationPhotos() {
		if (destinationPhotos == null) {
			// Loaded by destination_id, so the record needs an id; the result is cached and later
			// calls skip the query.
			destinationPhotos = DestinationPhotoStore.instance().selectAllByColumn(TenkApplication.instance(), "destination_id", getId().toString());
		}
		return destinationPhotos;
	}

	public void setDestinationPhotos(List<DestinationPhoto> destinationPhotos) {
		this.destinationPhotos = destinationPhotos;
	}

	@Override
	public AbstractUserStore<Destination> getStore() {
		return DestinationStore.instance();
	}

	public String getSummary() {
		return summary;
	}
	
    public void setSummary(String summary) {
        this.summary = summary;
    }
    
	public String getContent() {
		return content;
	}
	
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Map.getNextDestination compares this value against the user's distance, so it must be set on
     * every destination of a map.
     */
    public Float getDistanceFromStart() {
    	return distanceFromStart;
    }

    public void setDistanceFromStart(Float distanceFromStart) {
    	this.distanceFromStart = distanceFromStart;
    }

    public Map getMap() {
        return map;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
