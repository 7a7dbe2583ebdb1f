package com.fs.starfarer.campaign;

public class BuffManager {
}
