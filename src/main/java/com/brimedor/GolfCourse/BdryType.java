/*
 * Boundary kinds; readBdry matches each file keyword after capitalising it.
 */
package com.brimedor.GolfCourse;

public enum BdryType {
	Outside, Drop, Inner, Sand, Water, Via
}
