/*
 * Maps seat numbers 0 to 3 to the letters N, E, S and W.
 */
package com.calsator.dds;

public class StateSeat {
	private static String SEATS = "NESW";

	public static String getStringRep(int seatId) {
		return SEATS.substring(seatId,seatId+1);
	}
}
