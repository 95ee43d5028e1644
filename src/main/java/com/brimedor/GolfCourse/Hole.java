/*
 * Holds one hole's boundaries and cup and answers geometric queries over them: the nearest via,
 * the bounding box, and an in-place stretch along one axis.
 */
package com.brimedor.GolfCourse;

import java.io.Serializable;
import java.util.List;

/**
 * One hole: its boundaries, its par and its cup.
 */
public class Hole implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<Bdry> b;
	public int par;
	public gPoint theHole;

	public Hole(List<Bdry> b, gPoint theHole) {
		this.b = b;
		this.theHole = theHole;
	}

	/**
	 * The points of the via whose entry, point 0, is nearest to p.
	 */
	public List<gPoint> GetVia(gPoint p) {
		// Compares squared distances, so no square root is needed; returns null when the hole has
		// no via.
		List<gPoint> best = null;
		float bestDist = Float.MAX_VALUE;
		for (Bdry bd : b) {
			if (bd.type == BdryType.Via) {
				gPoint e = bd.l.get(0);
				float d = (e.x - p.x) * (e.x - p.x) + (e.y - p.y) * (e.y - p.y);
				if (d < bestDist) {
					bestDist = d;
					best = bd.l;
				}
			}
		}
		return best;
	}

	public void getBounds(RectG r) {
		// Starts the box at the cup, so a hole with no boundary points gives a zero-size box
		// there.
		r.left = r.right = theHole.x;
		r.top = r.bottom = theHole.y;
		for (Bdry bd : b) {
			for (gPoint p : bd.l) {
				r.left = Math.min(r.left, p.x);
				r.right = Math.max(r.right, p.x);
				r.top = Math.min(r.top, p.y);
				r.bottom = Math.max(r.bottom, p.y);
			}
		}
	}

	public void stretchHole(float factor, boolean xAxis) {
		for (Bdry bd : b) {
			for (gPoint p : bd.l) {
				// Points change in place, so every holder of this Hole sees the change; for
				// example, factor 2 on x turns x 10 into 20.
				stretch(p, factor, xAxis);
			}
		}
		stretch(theHole, factor, xAxis);
	}

	private static void stretch(gPoint p, float factor, boolean xAxis) {
		if (xAxis) {
			p.x *= factor;
		} else {
			p.y *= factor;
		}
	}
}
