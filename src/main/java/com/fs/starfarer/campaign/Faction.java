package com.fs.starfarer.campaign;

import com.fs.starfarer.loading.FactionSpec;

/**
 * A faction in the sector, made from its spec.
 */
public class Faction {
	private FactionSpec spec;

	public Faction(FactionSpec spec) {
		this.spec = spec;
	}

	public FactionSpec getSpec() {
		return spec;
	}
}
