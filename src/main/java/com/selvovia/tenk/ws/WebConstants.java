/*
 * Builds every endpoint URL from one base read once from the "tenk.base_url" system property when
 * the class loads, falling back to a built-in default. Each constant is plain concatenation, so
 * the base must end with a slash. Constants with ":id" or ":user_id" are templates that callers
 * fill in with String.replace.
 */
package com.selvovia.tenk.ws;

public class WebConstants {
	private static final String BASE_URL = System.getProperty("tenk.base_url", "https://api.stepcounter.example/v1/");
	
	public static final String AUTHENTICATE = BASE_URL + "devices/authenticate";
	
	public static final String DEVICES = BASE_URL + "devices";
	public static final String UPDATE_REQUIRED = BASE_URL + "devices/update_required";

	/**
	 * Ends in a slash because callers append the remote user id directly.
	 */
	public static final String USER = BASE_URL + "users/";
	public static final String USER_GOAL = BASE_URL + "users/:user_id/set_goal";
	public static final String USER_MAP = BASE_URL + "users/:user_id/choose_map";
	
	public static final String LOG_EVENTS = BASE_URL + "devices/log_events";
	
	public static final String ENTRIES_COMPARE = BASE_URL + "entries/compare";
	public static final String ENTRIES_SAVE_EXERCISE_MINUTES = BASE_URL + "entries/:id";
	
	public static final String TIPS_COMPARE = BASE_URL + "tips/compare";
	
	public static final String DESTINATIONS_COMPARE = BASE_URL + "maps/compare";
	public static final String MAPS_COMPARE = BASE_URL + "maps/compare";
	
	public static final String RECIPES_COMPARE = BASE_URL + "recipes/compare";

    public static final String TEAMS = BASE_URL + "teams";
    public static final String TEAM = BASE_URL + "teams/:id";
}
