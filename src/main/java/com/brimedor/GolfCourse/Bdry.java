package com.brimedor.GolfCourse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A boundary of a hole: an outline of points, closed by repeating point 0 at its end, or for a
 * via its entry (point 0) and its exit (point 1).
 */
public class Bdry implements Serializable {
	private static final long serialVersionUID = 1L;

	public BdryType type;
	public GraphicType gType = GraphicType.Rock;
	public List<gPoint> l = new ArrayList<gPoint>();

	public Bdry(BdryType type) {
		this.type = type;
	}

	public void add(float x, float y) {
		l.add(new gPoint(x, y));
	}

	public void close() {
		gPoint p = l.get(0);
		add(p.x, p.y);
	}

	/**
	 * How far along unitDir a ball of radius rad that starts at from first meets this boundary,
	 * or -1 when it never does. For walls, reflectOut gets the direction after the bounce; for
	 * sand, water and vias it keeps unitDir.
	 */
	public float firstIntersect(gPoint from, gPoint unitDir, float rad, gPoint reflectOut) {
		float best = -1;
		if (type == BdryType.Via) {
			best = circleHit(from, unitDir, l.get(0), Math.max(rad, 1), null);
			reflectOut.set(unitDir);
			return best;
		}
		float nx = 0, ny = 0;
		for (int i = 0; i + 1 < l.size(); i++) {
			gPoint a = l.get(i);
			gPoint b = l.get(i + 1);
			float ex = b.x - a.x, ey = b.y - a.y;
			float len = (float) Math.sqrt(ex * ex + ey * ey);
			if (len == 0) continue;
			// unit normal of the edge
			float ux = -ey / len, uy = ex / len;
			float d0 = (from.x - a.x) * ux + (from.y - a.y) * uy;
			float dn = unitDir.x * ux + unitDir.y * uy;
			// only an edge that the ball moves towards can be met
			if (dn == 0 || d0 * dn >= 0) continue;
			float t = (Math.abs(d0) - rad) / Math.abs(dn);
			if (t <= 0 || (best > 0 && t >= best)) continue;
			float px = from.x + t * unitDir.x - a.x, py = from.y + t * unitDir.y - a.y;
			float s = (px * ex + py * ey) / (len * len);
			if (s < 0 || s > 1) continue;
			best = t;
			nx = ux;
			ny = uy;
		}
		if (rad > 0) {
			// the ball may also meet a corner first
			gPoint n = new gPoint();
			for (gPoint c : l) {
				float t = circleHit(from, unitDir, c, rad, n);
				if (t > 0 && (best <= 0 || t < best)) {
					best = t;
					nx = n.x;
					ny = n.y;
				}
			}
		}
		if (best > 0 && (type == BdryType.Outside || type == BdryType.Inner)) {
			// angle in equals angle out
			float dot = unitDir.x * nx + unitDir.y * ny;
			reflectOut.set(unitDir.x - 2 * dot * nx, unitDir.y - 2 * dot * ny);
		} else {
			reflectOut.set(unitDir);
		}
		return best;
	}

	/**
	 * Distance along dir at which a point moving from from comes within rad of c while
	 * approaching it, or -1; normalOut, when given, gets the unit normal at that spot.
	 */
	private static float circleHit(gPoint from, gPoint dir, gPoint c, float rad, gPoint normalOut) {
		float fx = from.x - c.x, fy = from.y - c.y;
		float b = fx * dir.x + fy * dir.y;
		if (b >= 0) return -1;
		float disc = b * b - (fx * fx + fy * fy - rad * rad);
		if (disc < 0) return -1;
		float t = -b - (float) Math.sqrt(disc);
		if (t <= 0) return -1;
		if (normalOut != null) {
			normalOut.set((fx + t * dir.x) / rad, (fy + t * dir.y) / rad);
		}
		return t;
	}

	/**
	 * True when the ball's centre lies inside the outline or the ball overlaps its edge.
	 */
	public boolean ballInside(gPoint p, float rad) {
		return contains(p.x, p.y) || edgeDistance(p.x, p.y) < rad;
	}

	/**
	 * Moves ballLoc by delta, or along the one axis that keeps the ball inside this drop zone.
	 */
	public void closestPointInDrop(gPoint ballLoc, gPoint delta, float rad) {
		float[][] tries = { { delta.x, delta.y }, { delta.x, 0 }, { 0, delta.y } };
		for (float[] d : tries) {
			float x = ballLoc.x + d[0], y = ballLoc.y + d[1];
			if (contains(x, y) && edgeDistance(x, y) >= rad) {
				ballLoc.set(x, y);
				return;
			}
		}
	}

	private boolean contains(float x, float y) {
		boolean in = false;
		for (int i = 0, j = l.size() - 1; i < l.size(); j = i++) {
			gPoint a = l.get(i), b = l.get(j);
			if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
				in = !in;
			}
		}
		return in;
	}

	private float edgeDistance(float x, float y) {
		float best = Float.MAX_VALUE;
		for (int i = 0; i + 1 < l.size(); i++) {
			gPoint a = l.get(i), b = l.get(i + 1);
			float ex = b.x - a.x, ey = b.y - a.y;
			float len2 = ex * ex + ey * ey;
			float s = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * ex + (y - a.y) * ey) / len2));
			float dx = x - a.x - s * ex, dy = y - a.y - s * ey;
			best = Math.min(best, (float) Math.sqrt(dx * dx + dy * dy));
		}
		return best;
	}
}
