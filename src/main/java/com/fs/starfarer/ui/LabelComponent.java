package com.fs.starfarer.ui;

public class LabelComponent {
}
