/*
 * Builds Google Maps URLs and opens them with ACTION_VIEW intents, and normalises coordinate text
 * taken from AppConstants' search term. Every open method swallows exceptions from startActivity,
 * so a missing handler fails silently. coordinateParts picks the parser from the current route.
 */
package com.aldevia.pepint.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldevia.pepint.AppConstants;
import com.aldevia.pepint.AppRegistry;

public class MapLinks {
	
	public void openGeo(Context c, double lat,  double lon) {
		 String url = geoUrl(lat, lon) ;
		 Intent intent = new Intent(Intent.ACTION_VIEW);
		 intent.setData(Uri.parse(url));
		 try {
			c.startActivity(intent);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Trims both parts and turns spaces into '+'. For example, road " Main St " with locality
	 * "Split" gives ".../place/Main+St,Split/17z/".
	 */
	public static String placeUrl(String road, String locality) {
		road = road.trim();
		locality = locality.trim();
		road = road.replace(" ", "+");
		locality = locality.replace(" ", "+");
		return "https://www.google.com/maps/place/" + road + "," + locality + "/17z/";
	}
	
	public String placeUrlHttp(String road, String locality) {
		road = road.trim();
		locality = locality.trim();
		road = road.replace(" ", "+");
		locality = locality.replace(" ", "+");
		return "http://www.google.com/maps/place/" + road + "," + locality + "/17z/";
	}
	
	/**
	 * The same coordinates are used both as the place and as the map centre, at zoom 18.
	 */
	public String geoUrl(double lat0, double long0) {
		return "http://www.google.com/maps/place/"+lat0+","+long0+"/@"+lat0+","+long0+",18z";
	}
	
	/**
	 * The target point comes first in the path and the source second, each quoted in single
	 * quotes.
	 */
	public static String directionsUrl(String latS, String lngS, String latT, String lngT) {
		return "https://www.google.hr/maps/dir/'" + latT +"," + lngT + "'/'" +latS+","+lngS+"'/";
	}
	
	public void openUrl(Context c, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			c.startActivity(intent);
		} catch(Exception ex) { }
	}
	
	/**
	 * Progress is stopped before the launch, and the intent is started from the application
	 * context rather than from an activity.
	 */
	public void openMap(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		if (AppRegistry.getCallback() != null) AppRegistry.getCallback().stopProgress();
		try {
			AppRegistry.getAppContext().startActivity(intent);
		} catch ( Exception e ) {}
	}

	/**
	 * Parse & format lat,lon from all input formats
	 * @return lat,lon
	 */
	public static String parseCoordinates() {
		String label = AppConstants.getSearchTerm();
		// replace all white space with comma
		label = label.replaceAll("\n", ",").replace(", ", ",");
		label = label.replaceAll("\t", ",").replace(", ", ",");
		// A run of two or three commas collapses to one. A run of four only shrinks to two.
		label = label.replace(",,,", ",,").replace(",,", ",");
		label = label.replace(AppConstants.LABEL_PREFIX, "");
		label = label.replace(AppConstants.LABEL_SUFFIX, "").trim();
		
		// A space after the first character means labelled values such as "N 44.1,E 15.2". When
		// both comma parts contain a space, each keeps the word after its first space, giving
		// "44.1,15.2". An exception here is ignored and the label stays as it was.
		if (label.indexOf( " ")>0) {
			try {
				if (label.contains(",")) {
					String[] parts = label.split(",");
					if (parts[0].contains(" ")&&parts[1].contains(" ")) {
						label = parts[0].split(" ")[1];
						label += "," + parts[1].split(" ")[1];
					}
				}
			} catch (Exception e) {
				
			}
		}

		// eliminate all whitespace (like in 44.676767 , 15.676767 format
		label = label.replace(" ", "");
		return label;
	}
	
	/**
	 * Get current coordinates from selected or related string
	 * @return lat,lon
	 */
	public static String[] coordinateParts() {
		String current = AppConstants.getCurrentRoute();
		
		if (current.equals(AppConstants.COORDINATES_TAG)) {
			current = parseCoordinates();
		} else {
			if (current.equals(AppConstants.GPS_POINTS)) {
				current = cleanCoordinateText();
			} else {
				current = "";
			}
		}
		// Any other route gives "", which splits into one empty element, so callers get length 1
		// and never 0.
		return current.split(",");
	}
	
	/**
	 * Put each coordinate on one line and remove unwanted characters
	 * @return GPS coordinate string with one point per line  
	 */
	public static String cleanCoordinateText() {
		String label = AppConstants.getSearchTerm();
		// Applies the same comma normalisation as parseCoordinates, but keeps the spaces and the
		// extra points.
		label = label.replaceAll("\n", ",").replace(", ", ",").replaceAll("\t", ",").replace(", ", ",");
		label = label.replace(",,,", ",,").replace(",,", ",").replace(AppConstants.LABEL_PREFIX, "");
		label = label.replace(AppConstants.LABEL_SUFFIX, "").trim();
		return label;
	}
}
