package com.fs.starfarer.coreui.map;

public class CourseWidget {
}
