/*
 * A mutable float x, y pair, used for positions and directions alike; set copies values in place,
 * and length is the distance from the origin.
 */
package com.brimedor.GolfCourse;

import java.io.Serializable;

/**
 * A point, or a vector, in hole coordinates.
 */
public class gPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	public float x;
	public float y;

	public gPoint() {
	}

	public gPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(gPoint p) {
		x = p.x;
		y = p.y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}
}
