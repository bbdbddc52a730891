package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.store.DestinationPhotoStore;

/**
 * A photo of a destination. destinationId is the local destination row.
 */
public class DestinationPhoto extends AbstractUserRecord {

	private Long destinationId;
	/**
	 * Never null: DestinationPhotoStore unboxes it when binding.
	 */
	private Integer sequence = 1;
	private String description;
	private String photoPath;
	private String caption;

	public Long getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(Long destinationId) {
		this.destinationId = destinationId;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	@Override
	public AbstractUserStore<DestinationPhoto> getStore() {
		return DestinationPhotoStore.instance();
	}
}
