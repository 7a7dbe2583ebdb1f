package com.fs.starfarer.campaign;

public class ModAndPluginData {
}
