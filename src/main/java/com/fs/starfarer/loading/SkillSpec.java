package com.fs.starfarer.loading;

/**
 * A character skill, listed by order and then by name.
 */
public class SkillSpec {
	/** One effect of a skill, listed by order. */
	public static class EffectEntry {
		public int order;
		public String skillId;
	}

	/** What a skill's effects are listed for. */
	public static class SkillEffectSpec {
	}

	private String id;
	private String name;
	private float order;

	public SkillSpec(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}
}
