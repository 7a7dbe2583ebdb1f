/*
 * Holds the fields of one campaign message, with nested MessageSection and MessagePara types for
 * its body. All three sections are made up front and handed out live, so callers fill them through
 * addPara instead of replacing them. Several fields have getters but no setter in this class: the
 * colours, highlights, note, channel, star system, times and tags. Those keep their defaults of
 * null, zero or empty here.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.MessageParaAPI;
import com.fs.starfarer.api.campaign.comm.MessageSectionAPI;
import com.fs.starfarer.api.util.Highlights;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A campaign message, made by the engine's factory: who sent it and when, its subject, up to
 * three sections of paragraphs and a note, the image shown with it, and what clicking it opens.
 */
public class CommMessage implements CommMessageAPI {
	/** A paragraph: a heading over a body, either of them null. */
	public static class MessagePara implements MessageParaAPI {
		private String heading;
		private String body;
		/**
		 * Neither colour has a setter, so both stay null.
		 */
		private Color headingColor;
		private Color bodyColor;

		public MessagePara(String heading, String body) {
			this.heading = heading;
			this.body = body;
		}

		public String getHeading() {
			return heading;
		}

		public String getBody() {
			return body;
		}

		public Color getHeadingColor() {
			return headingColor;
		}

		public Color getBodyColor() {
			return bodyColor;
		}
	}

	/** A titled section; it counts as empty until a paragraph is added. */
	public static class MessageSection implements MessageSectionAPI {
		private String title;
		/**
		 * Returned live by getBody, so isEmpty sees paragraphs however they were added.
		 */
		private List<MessageParaAPI> body = new ArrayList<MessageParaAPI>();
		/**
		 * The highlights and their colours have no setters in this class, so both arrays stay
		 * null.
		 */
		private String[] highlights;
		private Color[] highlightColors;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * A paragraph with no heading.
		 */
		public void addPara(String body) {
			this.body.add(new MessagePara(null, body));
		}

		/** A paragraph under a heading. */
		public void addPara(String heading, String body) {
			this.body.add(new MessagePara(heading, body));
		}

		public List<MessageParaAPI> getBody() {
			return body;
		}

		public boolean isEmpty() {
			// True for a section whose title is set but which has no paragraphs yet.
			return body.isEmpty();
		}

		public String[] getHighlights() {
			return highlights;
		}

		public Color[] getHighlightColors() {
			return highlightColors;
		}
	}

	private String subject;
	private Color subjectColor;
	private Highlights subjectHighlights;
	private String type;
	private String sender;
	private String deliveredBy;
	private String locationString;
	private String starSystemId;
	private String channel;
	private String image;
	private String note;
	private Color noteColor;
	/**
	 * Both times have no setter in this class, so they stay 0.
	 */
	private long timeSent;
	private long timeReceived;
	/**
	 * All three sections exist from construction, so getSection1 to getSection3 never return null.
	 */
	private MessageSection section1 = new MessageSection();
	private MessageSection section2 = new MessageSection();
	private MessageSection section3 = new MessageSection();
	/**
	 * Starts empty, and this class has no way to add to it, so hasTag is false for every tag.
	 */
	private Set<String> tags = new HashSet<String>();
	private MessageClickAction action;
	/**
	 * Read through getCustomData and, by way of MessageListEntry, as an entry's custom object.
	 */
	private Object customData;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** Null for the default colour. */
	public Color getSubjectColor() {
		return subjectColor;
	}

	/** Null for none. */
	public Highlights getSubjectHighlights() {
		return subjectHighlights;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getDeliveredBy() {
		return deliveredBy;
	}

	public void setDeliveredBy(String deliveredBy) {
		this.deliveredBy = deliveredBy;
	}

	public String getLocationString() {
		return locationString;
	}

	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}

	/** The star system the message is from; null for none. */
	public String getStarSystemId() {
		return starSystemId;
	}

	/** The id of the comm channel spec it came over; null for none. */
	public String getChannel() {
		return channel;
	}

	/** The path of the image shown with it. */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/** A line along the bottom; null for none. */
	public String getNote() {
		return note;
	}

	public Color getNoteColor() {
		return noteColor;
	}

	/** Campaign clock timestamps. */
	public long getTimeSent() {
		return timeSent;
	}

	public long getTimeReceived() {
		return timeReceived;
	}

	public MessageSectionAPI getSection1() {
		return section1;
	}

	public MessageSectionAPI getSection2() {
		return section2;
	}

	public MessageSectionAPI getSection3() {
		return section3;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	/** What clicking the message opens; null for nothing. */
	public MessageClickAction getAction() {
		return action;
	}

	public void setAction(MessageClickAction action) {
		this.action = action;
	}

	/** What the action opens on, such as the fleet member for the refit tab. */
	public Object getCustomData() {
		return customData;
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}
}
