/*
 * Two Team comparators for sorting lists: one by name ignoring case, one by the natural order of
 * the value getRank returns.
 */
package com.selvovia.tenk.ui.utils;

import com.selvovia.tenk.model.Team;

import java.util.Comparator;

public class SortByUtilty {

	public static class AtoZComprator implements Comparator<Team>{
		
		@Override
		public int compare(Team rhs, Team lhs) {
			return rhs.getName().compareToIgnoreCase(lhs.getName());
		}
		
	}
	
	public static class RankComprator implements Comparator<Team>{
		
		@Override
		public int compare(Team rhs, Team lhs) {
			return rhs.getRank().compareTo(lhs.getRank());
		}
		
	}
}
