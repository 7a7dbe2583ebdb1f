package com.fs.starfarer.coreui.refit;

public class RefitContext {
}
