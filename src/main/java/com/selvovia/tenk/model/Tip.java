package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.store.TipStore;

import java.util.Date;

/**
 * A dated tip held per user. content is HTML. group holds an 8-character sort prefix followed by
 * the header label.
 */
public class Tip extends AbstractUserRecord {

	private String title;
	private String content;
	private String summary;
	private Date date;
	private String photoPath;
	private String group;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	@Override
	public AbstractUserStore<Tip> getStore() {
		return TipStore.instance();
	}
}
