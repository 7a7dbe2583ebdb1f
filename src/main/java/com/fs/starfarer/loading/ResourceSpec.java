package com.fs.starfarer.loading;

public class ResourceSpec {
}
