/*
 * Holds one report's text and media together with the data used to match it: the event type and
 * stage, a probability, the relationship to its target, a channel and a set of string tags. The
 * fields are set one by one through the setters, as ReportLoader does, and read back through the
 * getters.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.events.ReportAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Report implements ReportAPI {
	/**
	 * ReportLoader passes UNSET as the default when target_rel gives no usable value.
	 */
	public static enum ReportRelationship {
		UNSET,
		SELF,
		NEUTRAL,
		FRIENDLY,
		HOSTILE,
	}
	
	private String eventType;
	private String eventStage;
	private float probability;
	private ReportRelationship relationship;
	
	private String channel;
	private String subject;
	private String summary;
	private String assessment;
	private String image;
	private String icon;
	private String sound;
	
	/**
	 * Created on the first addTag and set back to null when removeTag empties it; null counts as
	 * having no tags.
	 */
	private Set<String> tags = null;

	
	@Override
	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}
	@Override
	public void addTag(String tag) {
		if (tags == null) tags = new HashSet<String>();
		tags.add(tag);
	}
	@Override
	public void removeTag(String tag) {
		if (tags == null) return;
		tags.remove(tag);
		if (tags.isEmpty()) tags = null;
	}
	@Override
	public Collection<String> getTags() {
		// With no tags this returns a new empty list, so adding to it does not tag the report;
		// otherwise the live set is returned.
		if (tags == null) return new ArrayList<String>();
		return tags;
	}
	@Override
	public void clearTags() {
		// Empties the set but keeps it, unlike removeTag, which sets it to null.
		if (tags != null) tags.clear();
	}
	public String getEventType() {
		return eventType;
	}
	public String getEventStage() {
		return eventStage;
	}
	public float getProbability() {
		return probability;
	}
	public ReportRelationship getRelationship() {
		return relationship;
	}
	public String getChannel() {
		return channel;
	}
	public String getSubject() {
		return subject;
	}
	public String getSummary() {
		return summary;
	}
	public String getAssessment() {
		return assessment;
	}
	public String getImage() {
		return image;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public void setEventStage(String eventStage) {
		this.eventStage = eventStage;
	}
	public void setProbability(float probability) {
		this.probability = probability;
	}
	public void setRelationship(ReportRelationship relationship) {
		this.relationship = relationship;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
