package com.aldevia.pepint.location;

/**
 * Calculates the distance between two coordinates
 */
public class DistanceCalculator {

	/**
	 * Computes the haversine distance between two points
	 * 
	 * @param latitude latitude of the first point
	 * @param lat2 latitude of the second point as text
	 * @param longitude longitude of the first point
	 * @param lon2 longitude of the second point as text
	 * @return distance in meters as a zero padded string, "999999" on error
	 */
	public static String distance(double latitude, String lat2, double longitude, String lon2) {
		// Unparsable text returns six digits ("999999"), while success returns seven.
		Double lat2d;
		Double lon2d;
		try {
			lat2d = Double.valueOf(lat2);
			lon2d = Double.valueOf(lon2);
		} catch (Exception e){
			return "999999";
		}
		  Double dLat = Math.toRadians(lat2d - latitude);
		  Double dLon = Math.toRadians(lon2d - longitude);
		  Double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
			        Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat2d)) *
			        Math.sin(dLon/2) * Math.sin(dLon/2);

		  Double c = Math.atan2(Math.sqrt(a), Math.sqrt(1-a)) * 2.0;
		  // Uses an Earth radius of 6371 km. The distance is truncated to whole meters.
		  int d = (int) (c * 6371.0 * 1000.0); // meters

		  int limit = 999999; // limit to six digits
		  
		  // Clamped, so the output is at most "0999999". For example, 1234 m gives "0001234".
		  d = d > limit ? limit : d; 

		  try {
			return String.format("%07d", d) ;
		  } catch (Exception e) {
			  return "999999";
		  }
	}
}
