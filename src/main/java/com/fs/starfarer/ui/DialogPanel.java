package com.fs.starfarer.ui;

public class DialogPanel {
}
