/*
 * Holds a faction's fleet-building doctrine: ratings for warships, carriers, phase ships, officer
 * and ship quality, ship count and size, aggression and fleets. It also keeps probabilities for
 * autofit randomisation, combat freighters and skill shuffling, plus lists of commander and
 * officer skill strings. Instances start from field defaults or are read from a JSON object, where
 * six ratings are required and the rest fall back to defaults. copyTo gives the target its own
 * copies of the skill lists, while clone copies field values only, so a clone shares its list
 * objects with the original. equals and hashCode cover every field, and readResolve restores empty
 * skill lists when deserialized data leaves them null.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactionDoctrine
		implements FactionDoctrineAPI, DoNotObfuscate, Cloneable
{
	/**
	 * Defaults used by the no-argument constructor; the JSON constructor overwrites the six
	 * required ratings and falls back to its own defaults for the rest.
	 */
	private int warships = 4;
	private int carriers = 2;
	private int phaseShips = 1;
	private int officerQuality = 2;
	private int shipQuality = 3;
	private int numShips = 2;
	private int shipSize = 3;
	private int aggression = 3;
	private int fleets = 3;
	/**
	 * The field default is 0, but a JSON doctrine without this key gets 0.25.
	 */
	private float autofitRandomizeProbability = 0f;
	private float combatFreighterProbability = 0f;
	private float combatFreighterCombatUseFraction = 0f;
	private float combatFreighterCombatUseFractionWhenPriority = 0f;
	private float commanderSkillsShuffleProbability = 0f;
	private boolean strictComposition = false;
	/**
	 * Both skill lists are returned live by their getters, so a caller's edits change this
	 * doctrine directly.
	 */
	private List<String> commanderSkills = new ArrayList<String>();
	private float officerSkillsShuffleProbability = 0f;
	private List<String> officerSkills = new ArrayList<String>();
	
	/**
	 * The catch branch can't be reached because the class implements Cloneable, so null is never
	 * returned.
	 */
	@Override
	public FactionDoctrine clone() {
		try {
			return (FactionDoctrine) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	/**
	 * The cast means other must be a FactionDoctrine; any other FactionDoctrineAPI implementation
	 * raises ClassCastException.
	 */
	public void copyToDoctrine(FactionDoctrineAPI other) {
		copyTo((FactionDoctrine) other);
	}

	/**
	 * Overwrites every field of other, which must be non-null.
	 */
	public void copyTo(FactionDoctrine other) {
		other.warships = warships;
		other.carriers = carriers;
		other.phaseShips = phaseShips;
		other.officerQuality = officerQuality;
		other.numShips = numShips;
		other.shipSize = shipSize;
		other.shipQuality = shipQuality;
		other.aggression = aggression;
		other.strictComposition = strictComposition;
		other.fleets = fleets;
		other.autofitRandomizeProbability = autofitRandomizeProbability;
		other.combatFreighterProbability = combatFreighterProbability;
		other.combatFreighterCombatUseFraction = combatFreighterCombatUseFraction;
		other.combatFreighterCombatUseFractionWhenPriority = combatFreighterCombatUseFractionWhenPriority;
		other.commanderSkillsShuffleProbability = commanderSkillsShuffleProbability;
		other.officerSkillsShuffleProbability = officerSkillsShuffleProbability;
		
		// New lists, so later edits to either doctrine's skills don't reach the other.
		other.commanderSkills = new ArrayList<String>(commanderSkills);
		other.officerSkills = new ArrayList<String>(officerSkills);
	}

	public FactionDoctrine() {
	}

	/**
	 * getInt throws JSONException when any of the first six keys is missing or not numeric; every
	 * later key is optional.
	 */
	public FactionDoctrine(JSONObject data) throws JSONException {
		warships = data.getInt("warships");
		carriers = data.getInt("carriers");
		phaseShips = data.getInt("phaseShips");
		officerQuality = data.getInt("officerQuality");
		shipQuality = data.getInt("shipQuality");
		numShips = data.getInt("numShips");
		// Optional keys fall back to the same values as the field defaults, except
		// autofitRandomizeProbability.
		shipSize = data.optInt("shipSize", 3);
		aggression = data.optInt("aggression", 3);
		fleets = data.optInt("fleets", 3);
		strictComposition = data.optBoolean("strictComposition", false);
		// optDouble returns a double, which is narrowed to float here and for the other
		// probability fields.
		autofitRandomizeProbability = (float) data.optDouble("autofitRandomizeProbability", 0.25);
		combatFreighterProbability = (float) data.optDouble("combatFreighterProbability", 0);
		commanderSkillsShuffleProbability = (float) data.optDouble("commanderSkillsShuffleProbability", 0);
		combatFreighterCombatUseFraction = (float) data.optDouble("combatFreighterCombatUseFraction", 0);
		combatFreighterCombatUseFractionWhenPriority = (float) data.optDouble("combatFreighterCombatUseFractionWhenPriority", 0);
		// Without the key, the list keeps its empty initial contents; with it, the list is cleared
		// and refilled in array order, duplicates included.
		if (data.has("commanderSkills")) {
			JSONArray skills = data.getJSONArray("commanderSkills");
			commanderSkills.clear();
			for (int i = 0; i < skills.length(); i++) {
				String skill = skills.getString(i);
				commanderSkills.add(skill);
			}
		}
		officerSkillsShuffleProbability = (float) data.optDouble("officerSkillsShuffleProbability", 0);
		if (data.has("officerSkills")) {
			JSONArray skills = data.getJSONArray("officerSkills");
			officerSkills.clear();
			for (int i = 0; i < skills.length(); i++) {
				String skill = skills.getString(i);
				officerSkills.add(skill);
			}
		}
	}
	
	/**
	 * Deserialization hook: if the restored data leaves either skill list null, it is replaced
	 * with an empty list, and the same object is returned.
	 */
	protected Object readResolve() {
		if (commanderSkills == null) {
			commanderSkills = new ArrayList<String>();
		}
		if (officerSkills == null) {
			officerSkills = new ArrayList<String>();
		}
		return this;
	}

	/**
	 * Sum of three ratings; with the defaults, 2 + 2 + 3 gives 7.
	 */
	public int getTotalStrengthPoints() {
		return numShips + officerQuality + shipQuality;
	}

	public int getWarships() {
		return warships;
	}

	@Override
	public void setWarships(int warships) {
		this.warships = warships;
	}

	public int getCarriers() {
		return carriers;
	}

	@Override
	public void setCarriers(int carriers) {
		this.carriers = carriers;
	}

	public int getPhaseShips() {
		return phaseShips;
	}

	@Override
	public void setPhaseShips(int i) {
		this.phaseShips = i;
	}

	public int getOfficerQuality() {
		return officerQuality;
	}

	@Override
	public void setOfficerQuality(int operationsExpertise) {
		this.officerQuality = operationsExpertise;
	}

	public int getShipQuality() {
		return shipQuality;
	}
	
	/**
	 * Zero at quality 1 and linear above it, reading the setting on each call: if
	 * doctrineFleetQualityPerPoint were 0.05, the default quality 3 gives (3 - 1) * 0.05 = 0.1,
	 * and a quality of 0 gives -0.05.
	 */
	public float getShipQualityContribution() {
		return (shipQuality - 1) * StarfarerSettings.getFloat("doctrineFleetQualityPerPoint");
	}

	@Override
	public void setShipQuality(int shipQuality) {
		this.shipQuality = shipQuality;
	}

	public int getNumShips() {
		return numShips;
	}

	@Override
	public void setNumShips(int numShips) {
		this.numShips = numShips;
	}

	@Override
	public int getShipSize() {
		return shipSize;
	}


	@Override
	public void setShipSize(int shipSize) {
		this.shipSize = shipSize;
	}

	public int getAggression() {
		return aggression;
	}


	@Override
	public void setAggression(int aggression) {
		this.aggression = aggression;
	}

	public int getFleets() {
		return fleets;
	}

	public void setFleets(int fleets) {
		this.fleets = fleets;
	}

	public float getCombatFreighterProbability() {
		return combatFreighterProbability;
	}

	public void setCombatFreighterProbability(float combatFreighterProbability) {
		this.combatFreighterProbability = combatFreighterProbability;
	}

	public float getCommanderSkillsShuffleProbability() {
		return commanderSkillsShuffleProbability;
	}

	public void setCommanderSkillsShuffleProbability(
			float commanderSkillsShuffleProbability) {
		this.commanderSkillsShuffleProbability = commanderSkillsShuffleProbability;
	}


	public List<String> getCommanderSkills() {
		return commanderSkills;
	}

	public float getCombatFreighterCombatUseFraction() {
		return combatFreighterCombatUseFraction;
	}

	public float getOfficerSkillsShuffleProbability() {
		return officerSkillsShuffleProbability;
	}

	public List<String> getOfficerSkills() {
		return officerSkills;
	}

	public void setCombatFreighterCombatUseFraction(
			float combatFreighterCombatUseFraction) {
		this.combatFreighterCombatUseFraction = combatFreighterCombatUseFraction;
	}

	public float getCombatFreighterCombatUseFractionWhenPriority() {
		return combatFreighterCombatUseFractionWhenPriority;
	}

	public void setCombatFreighterCombatUseFractionWhenPriority(
			float combatFreighterCombatUseFractionWhenPriority) {
		this.combatFreighterCombatUseFractionWhenPriority = combatFreighterCombatUseFractionWhenPriority;
	}

	public float getAutofitRandomizeProbability() {
		return autofitRandomizeProbability;
	}

	public void setAutofitRandomizeProbability(float autofitRandomizeProbability) {
		this.autofitRandomizeProbability = autofitRandomizeProbability;
	}

	public boolean isStrictComposition() {
		return strictComposition;
	}

	public void setStrictComposition(boolean strictComposition) {
		this.strictComposition = strictComposition;
	}
	
	/**
	 * Combines every field with the 31 multiplier; floats go through floatToIntBits to match
	 * equals, and the boolean adds 1231 or 1237 as Boolean.hashCode does. Every field is mutable,
	 * so the hash changes after any setter and a doctrine must not change while used as a key in a
	 * hashed collection.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + aggression;
		result = prime
				* result
				+ Float.floatToIntBits(autofitRandomizeProbability);
		result = prime * result + carriers;
		result = prime
				* result
				+ Float.floatToIntBits(combatFreighterCombatUseFraction);
		result = prime
				* result
				+ Float.floatToIntBits(combatFreighterCombatUseFractionWhenPriority);
		result = prime
				* result
				+ Float.floatToIntBits(combatFreighterProbability);
		result = prime * result
				+ ((commanderSkills == null) ? 0 : commanderSkills.hashCode());
		result = prime
				* result
				+ Float.floatToIntBits(commanderSkillsShuffleProbability);
		result = prime * result
				+ ((officerSkills == null) ? 0 : officerSkills.hashCode());
		result = prime
				* result
				+ Float.floatToIntBits(officerSkillsShuffleProbability);
		result = prime * result + fleets;
		result = prime * result + numShips;
		result = prime * result + officerQuality;
		result = prime * result + phaseShips;
		result = prime * result + shipQuality;
		result = prime * result + shipSize;
		result = prime * result + (strictComposition ? 1231 : 1237);
		result = prime * result + warships;
		return result;
	}

	/**
	 * Requires the exact same class, so a subclass instance is never equal to a FactionDoctrine.
	 * Floats compare by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ, and skill lists
	 * compare element by element in order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FactionDoctrine other = (FactionDoctrine) obj;
		if (aggression != other.aggression)
			return false;
		if (Float.floatToIntBits(autofitRandomizeProbability) != Float
				.floatToIntBits(other.autofitRandomizeProbability))
			return false;
		if (carriers != other.carriers)
			return false;
		if (Float.floatToIntBits(combatFreighterCombatUseFraction) != Float
				.floatToIntBits(other.combatFreighterCombatUseFraction))
			return false;
		if (Float
				.floatToIntBits(combatFreighterCombatUseFractionWhenPriority) != Float
				.floatToIntBits(other.combatFreighterCombatUseFractionWhenPriority))
			return false;
		if (Float.floatToIntBits(combatFreighterProbability) != Float
				.floatToIntBits(other.combatFreighterProbability))
			return false;
		if (commanderSkills == null) {
			if (other.commanderSkills != null)
				return false;
		} else if (!commanderSkills.equals(other.commanderSkills))
			return false;
		if (Float.floatToIntBits(commanderSkillsShuffleProbability) != Float
				.floatToIntBits(other.commanderSkillsShuffleProbability))
			return false;
		if (officerSkills == null) {
			if (other.officerSkills != null)
				return false;
		} else if (!officerSkills.equals(other.officerSkills))
			return false;
		if (Float.floatToIntBits(officerSkillsShuffleProbability) != Float
				.floatToIntBits(other.officerSkillsShuffleProbability))
			return false;
		if (fleets != other.fleets)
			return false;
		if (numShips != other.numShips)
			return false;
		if (officerQuality != other.officerQuality)
			return false;
		if (phaseShips != other.phaseShips)
			return false;
		if (shipQuality != other.shipQuality)
			return false;
		if (shipSize != other.shipSize)
			return false;
		if (strictComposition != other.strictComposition)
			return false;
		if (warships != other.warships)
			return false;
		return true;
	}

}
