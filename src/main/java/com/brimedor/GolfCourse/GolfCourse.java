package com.brimedor.GolfCourse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A course: its name, its description and its holes.
 */
public class GolfCourse implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Name;
	public String Description;
	public List<Hole> theHoles = new ArrayList<Hole>();
	public int version;

	public GolfCourse() {
	}

	public Hole getHole(int i) {
		return theHoles.get(i);
	}
}
