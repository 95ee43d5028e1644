/*
 * Loads courses from text files in the app's assets folder. ListFiles names the files, and
 * getCourse parses one file line by line into a GolfCourse. On each line, name, description and
 * version set course fields, and a hole line starts a new Hole. Any other keyword adds a boundary
 * to the hole started most recently. Any read or parse failure, or a course with no name or no
 * hole, gives null.
 */
package com.brimedor.BradsMiniGolf;

import android.content.Context;

import com.brimedor.GolfCourse.Bdry;
import com.brimedor.GolfCourse.BdryType;
import com.brimedor.GolfCourse.GolfCourse;
import com.brimedor.GolfCourse.GraphicType;
import com.brimedor.GolfCourse.Hole;
import com.brimedor.GolfCourse.gPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the course files that ship in the app's assets, under courses/. The format is in
 * README.md.
 */
public class GolfCourseFiles {
	static final String folder = "courses";

	public static String[] ListFiles(Context ctx) {
		try {
			return ctx.getAssets().list(folder);
		} catch (IOException e) {
			return new String[0];
		}
	}

	/**
	 * @return the course, or null when the file is missing or cannot be read.
	 */
	public static GolfCourse getCourse(String name, Context ctx) {
		GolfCourse gc = new GolfCourse();
		List<Bdry> bl = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					ctx.getAssets().open(folder + "/" + name), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) continue;
					// Splits off only the first word, so a name or description keeps its inner
					// spaces.
					String[] w = line.split("\\s+", 2);
					String rest = w.length > 1 ? w[1] : "";
					if (w[0].equals("name")) {
						gc.Name = rest;
					} else if (w[0].equals("description")) {
						gc.Description = rest;
					} else if (w[0].equals("version")) {
						gc.version = Integer.parseInt(rest);
					} else if (w[0].equals("hole")) {
						// A hole line holds the par, then the cup's x and y; for example, "hole 2
						// 10 20" gives par 2 and a cup at (10, 20).
						String[] v = rest.split("\\s+");
						// Later boundary lines append to this list, which the new Hole holds,
						// until the next hole line replaces it.
						bl = new ArrayList<Bdry>();
						Hole h = new Hole(bl, new gPoint(Float.parseFloat(v[1]), Float.parseFloat(v[2])));
						h.par = Integer.parseInt(v[0]);
						gc.theHoles.add(h);
					} else {
						// Before any hole line bl is still null, so a boundary placed there
						// throws, and the whole file yields null.
						bl.add(readBdry(w[0], rest.split("\\s+")));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
		return gc.Name == null || gc.theHoles.isEmpty() ? null : gc;
	}

	private static Bdry readBdry(String kind, String[] v) {
		// Upper-cases the first letter to match the enum, so "sand" becomes Sand; an unknown
		// keyword throws and the file yields null.
		BdryType type = BdryType.valueOf(Character.toUpperCase(kind.charAt(0)) + kind.substring(1));
		Bdry b = new Bdry(type);
		int i = 0;
		if (type == BdryType.Inner) {
			b.gType = GraphicType.valueOf(v[0]);
			i = 1;
		}
		// Coordinates come in x, y pairs, and an odd count is rejected.
		if ((v.length - i) % 2 != 0) throw new IllegalArgumentException(kind);
		for (; i < v.length; i += 2) {
			b.add(Float.parseFloat(v[i]), Float.parseFloat(v[i + 1]));
		}
		if (type != BdryType.Via) b.close();
		return b;
	}
}
