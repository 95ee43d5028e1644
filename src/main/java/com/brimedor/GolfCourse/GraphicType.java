package com.brimedor.GolfCourse;

/**
 * How an Inner boundary is drawn.
 */
public enum GraphicType {
	Rock, Concrete, Brick, Wood
}
