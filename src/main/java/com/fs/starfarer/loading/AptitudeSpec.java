/*
 * Holds an aptitude's id, its sort order and an optional linked skill id. It resolves that id to a
 * SkillSpec through SpecStore on every call instead of keeping a reference.
 */
package com.fs.starfarer.loading;

/**
 * A character aptitude: where it stands among the aptitudes and the skill it goes with, if any,
 * which a character has at the aptitude's own level.
 */
public class AptitudeSpec {
	private String id;
	private int order;
	private String linkedSkill;

	/** linkedSkill is the id of the aptitude's own skill, or null when it has none. */
	public AptitudeSpec(String id, int order, String linkedSkill) {
		this.id = id;
		this.order = order;
		this.linkedSkill = linkedSkill;
	}

	public String getId() {
		return id;
	}

	/** Its place among the aptitudes, lowest first. */
	public int getOrder() {
		return order;
	}

	/** The id of the aptitude's own skill; null when it has none. */
	public String getLinkedSkill() {
		return linkedSkill;
	}

	/** The spec of the aptitude's own skill; null when it has none. */
	public SkillSpec getSkillSpec() {
		if (linkedSkill == null) return null;
		// Looked up each time, so a skill stored after this aptitude was made is still found, and
		// an id with no stored skill gives null.
		return SpecStore.getSpec(SkillSpec.class, linkedSkill);
	}
}
