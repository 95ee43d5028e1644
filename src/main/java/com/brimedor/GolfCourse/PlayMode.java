/*
 * States of play on a hole; tests read the current one from pm.
 */
package com.brimedor.GolfCourse;

public enum PlayMode {
	Drop, Swinging, Rolling, InVia, InWater, InHole
}
