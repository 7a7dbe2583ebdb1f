/*
 * Stores a hull's five movement values (turn acceleration, max turn rate, acceleration,
 * deceleration, max speed) and rates them as a maneuverability label. The rating uses either these
 * stored values or, when a stats object is passed, that object's modified values. The same spec
 * can therefore be labeled both before and after modifiers apply.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

public class EngineSpec implements ShipHullSpecAPI.EngineSpecAPI, Cloneable {
    
	@Override
	public EngineSpec clone() {
		try {
			
			// All fields are primitive floats, so the field-by-field copy from super.clone is
			// already a fully independent copy.
			EngineSpec copy = (EngineSpec) super.clone();
			
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	
    private float turnAcceleration, maxTurnRate, acceleration, deceleration, maxSpeed;
    
    public EngineSpec() {
        
    }
    
    
    
    public EngineSpec(float turnAcceleration, float maxTurnRate, float acceleration, float deceleration, float maxSpeed) {
        this.turnAcceleration = turnAcceleration;
        this.maxTurnRate = maxTurnRate;
        this.acceleration = acceleration;
        this.deceleration = deceleration;
        this.maxSpeed = maxSpeed;
    }
    
    @Override
    public float getTurnAcceleration() {
        return turnAcceleration;
    }

    @Override
    public void setTurnAcceleration(float turnAcceleration) {
        this.turnAcceleration = turnAcceleration;
    }

    @Override
    public float getMaxTurnRate() {
        return maxTurnRate;
    }

    @Override
    public void setMaxTurnRate(float maxTurnRate) {
        this.maxTurnRate = maxTurnRate;
    }

    @Override
    public float getAcceleration() {
        return acceleration;
    }

    @Override
    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    @Override
    public float getDeceleration() {
        return deceleration;
    }

    @Override
    public void setDeceleration(float deceleration) {
        this.deceleration = deceleration;
    }

    @Override
    public float getMaxSpeed() {
        return maxSpeed;
    }

    @Override
    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    @Override
    public String getManeuverabilityDisplayName(MutableShipStatsAPI stats) { 
        // The score averages four ratios: turn acceleration per max turn rate, acceleration and
        // deceleration per max speed, and max turn rate per 200. Example: turn acceleration 40,
        // max turn rate 20, acceleration 100, deceleration 50, max speed 100 give 2 + 1 + 0.5 +
        // 0.1 = 3.6, and 3.6 / 4 = 0.9 yields "Good".
        float m = turnAcceleration / maxTurnRate + acceleration / maxSpeed + deceleration / maxSpeed + maxTurnRate / 200f;
        // With stats present, the score from the stored fields is discarded and recomputed from
        // the modified values.
        if (stats != null) {
            m = stats.getTurnAcceleration().getModifiedValue() / stats.getMaxTurnRate().getModifiedValue() 
                        + stats.getAcceleration().getModifiedValue() / stats.getMaxSpeed().getModifiedValue()
                        + stats.getDeceleration().getModifiedValue() / stats.getMaxSpeed().getModifiedValue()
                        + stats.getMaxTurnRate().getModifiedValue() / 200f;
        }

        m /= 4f;

        // Bands are tested from the highest down, so a score takes the first label it reaches: 1.0
        // and up, 0.8, 0.6, 0.3, and anything lower.
        if (m >= 1.0f) {
            return "Excellent";
        } else if (m >= 0.8f) {
            return "Good";
        } else if (m >= 0.6f) {
            return "Medium";
        } else if (m >= 0.3f) {
            return "Poor";
        } else {
            return "Very Poor";
        }
    }
}
