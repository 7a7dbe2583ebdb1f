/*
 * Prices a stretch of units as the integral of a per-unit price curve over the stockpile range
 * they cover. The per-unit price at stock x is mult * (x + demand + 1) to the power -e, so it
 * falls as stock grows. mult is cached from base price, demand and the variability exponent, and
 * is recomputed lazily after any of them changes. Demand and stock carry the minimum offsets from
 * Economy. Optional thresholds scale the part of a range lying below the high-price threshold or
 * above the low-price one.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.PriceVariability;
import com.fs.util.DoNotObfuscate;

public class PriceCalculator implements DoNotObfuscate {

	public static int MIN_DEMAND_FOR_PRICING = Economy.MIN_DEMAND_FOR_PRICING;
	public static int MIN_STOCKPILE_FOR_PRICING = Economy.MIN_STOCKPILE_FOR_PRICING;
	public static float IMPACT_MULT = 5f;
	public static float MIN_FRACTION = 0.25f;
	
	
	private double basePrice = 1d;
	/**
	 * Holds demand plus MIN_DEMAND_FOR_PRICING; this initial value stands for zero demand.
	 */
	private double demand = MIN_DEMAND_FOR_PRICING;
	/**
	 * Replaced by the V4 exponent in the constructor.
	 */
	private double variabilityExponent = 1.6f;
	
	/**
	 * Set by the base price, demand and variability setters. Thresholds and their mults are read
	 * on each call, so their setters need not set it.
	 */
	private boolean needsUpdate = true;
	
	private double mult;
	
	
	public PriceCalculator() {
		setVariability(PriceVariability.V4);
	}
	
	public void setBasePrice(float price) {
		this.basePrice = price;
		needsUpdate = true;
	}

	public void setDemand(float demand) {
		this.demand = demand + MIN_DEMAND_FOR_PRICING;
		needsUpdate = true;
	}
	public double getD() {
		return demand;
	}
	
	public void setVariability(PriceVariability variability) {
		this.variabilityExponent = variability.v;
		needsUpdate = true;
	}
	
	private void update() {
		// The per-unit price equals basePrice when the offset stock equals the offset demand,
		// because at x = d the factor (d + d + 1)^e cancels (x + d + 1)^-e.
		mult = basePrice * Math.pow(demand + demand + 1, variabilityExponent);
		needsUpdate = false;
	}
	
	public float getPrice(double refStockpile) {
		return getRemovePrice(refStockpile, 1);
	}
	/**
	 * Charges units from the offset stock up to numUnits more, where the curve is lower.
	 */
	public float getAddPrice(double refStockpile, double numUnits) {
		refStockpile += MIN_STOCKPILE_FOR_PRICING;
		return getPrice(refStockpile, refStockpile + numUnits);
	}
	public float getRemovePrice(double refStockpile, double numUnits) {
		// Charges the units from numUnits below the offset stock up to it, the price of taking
		// them off the stockpile. getPrice(ref) is this for one unit.
		refStockpile += MIN_STOCKPILE_FOR_PRICING;
		return getPrice(refStockpile - numUnits, refStockpile);
	}
	private float getPrice(double stockFrom, double stockTo) {
		// A threshold left at its default of -1 lands below MIN_STOCKPILE_FOR_PRICING, so the
		// checks below skip it.
		float threshold1 = highPriceThreshold + MIN_STOCKPILE_FOR_PRICING;
		float threshold2 = lowPriceThreshold + MIN_STOCKPILE_FOR_PRICING;

		// the part below the high-price threshold is charged at highPriceMult
		float thresPrice1 = 0;
		if (threshold1 >= MIN_STOCKPILE_FOR_PRICING && stockFrom < threshold1) {
			thresPrice1 = getPriceInner(stockFrom, Math.min(stockTo, threshold1)) * highPriceMult;
			// The rest of the range now starts at the threshold, so no unit is charged twice.
			stockFrom = Math.min(stockTo, threshold1);
		}
		
		// the part above the low-price threshold is charged at lowPriceMult
		float thresPrice2 = 0;
		if (threshold2 >= MIN_STOCKPILE_FOR_PRICING && stockTo > threshold2) {
			thresPrice2 = getPriceInner(Math.max(stockFrom, threshold2), stockTo) * lowPriceMult;
			stockTo = Math.max(stockFrom, threshold2);
		}
		
		float price = thresPrice1 + thresPrice2 + getPriceInner(stockFrom, stockTo);
		if (price <= 0) price = 0;
		return price;
	}
	
	private float getPriceInner(double stockFrom, double stockTo) {
		if (needsUpdate) update();
		
		// Negative stock is clamped to 0, so a removal larger than the offset stock is charged
		// only down to zero.
		if (stockFrom  < 0) stockFrom = 0;
		if (stockTo  < 0) stockTo = 0;
		
		double p1 = stockFrom;
		double p2 = stockTo;
		
		double powVal1 = Math.pow(p1 + demand + 1, (1 - variabilityExponent));
		double powVal2 = Math.pow(p2 + demand + 1, (1 - variabilityExponent));
		// Closed form of the integral of mult * (x + d + 1)^-e from p1 to p2.
		float price = (float) (mult * (powVal2 - powVal1) / (1 - variabilityExponent)); 
		
		if (price <= 0) price = 0;
		return price;
	}
	
	public static void main(String[] args) {
		// Prints the price for raw stock 300 to 500 with base 50 and demand 100. It prints again
		// with a high-price threshold of 600 and mult 2. With a non-negative
		// MIN_STOCKPILE_FOR_PRICING the whole range lies below that threshold, so the second price
		// is double the first.
		PriceCalculator calc = new PriceCalculator();
		calc.setBasePrice(50);
		calc.setDemand(100);
		
		calc.setVariability(PriceVariability.V5);
		calc.update();
		System.out.println("300 to 500: " + calc.getPrice(300, 500));
		
		calc.setHighPriceThreshold(600);
		calc.setHighPriceMult(2f);
		System.out.println("300 to 500: " + calc.getPrice(300, 500));
	}
	
	private float lowPriceThreshold = -1f;
	private float lowPriceMult = 1f;
	private float highPriceThreshold = -1f;
	private float highPriceMult = 1f;
	
	public float getLowPriceThreshold() {
		return lowPriceThreshold;
	}

	public void setLowPriceThreshold(float lowPriceThreshold) {
		this.lowPriceThreshold = lowPriceThreshold;
	}

	public float getLowPriceMult() {
		return lowPriceMult;
	}

	public void setLowPriceMult(float lowPriceMult) {
		this.lowPriceMult = lowPriceMult;
	}

	public float getHighPriceThreshold() {
		return highPriceThreshold;
	}

	public void setHighPriceThreshold(float highPriceThreshold) {
		this.highPriceThreshold = highPriceThreshold;
	}

	public float getHighPriceMult() {
		return highPriceMult;
	}

	public void setHighPriceMult(float highPriceMult) {
		this.highPriceMult = highPriceMult;
	}

}
