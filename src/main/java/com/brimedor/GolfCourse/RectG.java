/*
 * Box edges in hole coordinates; width is right minus left, and height is bottom minus top.
 */
package com.brimedor.GolfCourse;

/**
 * A box in hole coordinates.
 */
public class RectG {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public float width() {
		return right - left;
	}

	public float height() {
		return bottom - top;
	}
}
