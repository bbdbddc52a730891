/*
 * Saves each user's promotion settings through the user-scoped store: names, photo path, feature
 * flags, the low, medium and high minimum thresholds for minutes and for steps, the miles-to-steps
 * factor and the single-day limit. EntryStore.getDistanceOnMap scales summed steps by the
 * milesToSteps value kept here. The reader and the binder walk COLUMNS in the same order, so any
 * column added must go in at the same position in all three. One shared instance comes from
 * instance().
 */
package com.selvovia.tenk.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.Promotion;

public class PromotionStore extends AbstractUserStore<Promotion>{
	
	private static final String TAG = PromotionStore.class.getSimpleName();
	
	/**
	 * Each feature flag is a NUMBER holding 1 for true; miles_to_steps is read and written as a
	 * float because it is a fractional factor.
	 */
	private static final String COLUMNS = "user_id NUMBER, subdomain TEXT, promotion_name TEXT, program_name TEXT, photo_path TEXT, has_recipes NUMBER, has_team_competition NUMBER, minimum_minutes_low NUMBER, minimum_minutes_medium NUMBER, minimum_minutes_high NUMBER, minimum_steps_low NUMBER, minimum_steps_medium NUMBER, minimum_steps_high NUMBER, miles_to_steps NUMBER, single_day_limit NUMBER, has_multi_level_tokens NUMBER";
	
	@Override
	protected Promotion instantiate() {
		return new Promotion();
	}
	
	@Override
	protected String getColumns() {
		return COLUMNS;
	}
	
	@Override
	protected Boolean enableAutomaticTimestamps() {
		return false;
	}
		
	private static final PromotionStore INSTANCE = new PromotionStore();
	
	private PromotionStore() {}
	
	public static PromotionStore instance() {
		return INSTANCE;
	}
	
	@Override
	protected int mapRemainingFields(Cursor c, int index, Promotion promotion) {
		promotion.setUserId(c.getLong(index++));
		
		promotion.setSubdomain(c.getString(index++));	
		promotion.setPromotionName(c.getString(index++));	
		promotion.setProgramName(c.getString(index++));	
		promotion.setPhotoPath(c.getString(index++));	
		promotion.setHasRecipes(c.getInt(index++) == 1 ? true : false);
		promotion.setHasTeamCompetition(c.getInt(index++) == 1 ? true : false);
		promotion.setMinimumMinutesLow(c.getInt(index++));
		promotion.setMinimumMinutesMedium(c.getInt(index++));
		promotion.setMinimumMinutesHigh(c.getInt(index++));
		promotion.setMinimumStepsLow(c.getInt(index++));
		promotion.setMinimumStepsMedium(c.getInt(index++));
		promotion.setMinimumStepsHigh(c.getInt(index++));
		promotion.setMilesToSteps(c.getFloat(index++));
		promotion.setSingleDayLimit(c.getInt(index++));
		promotion.setHasMultiLevelTokens(c.getInt(index++) == 1 ? true : false);
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement, int index,
			Promotion promotion) {
		bindLongOrNull(statement, index++, promotion.getUserId());
		
		bindStringOrNull(statement, index++, promotion.getSubdomain());	
		bindStringOrNull(statement, index++, promotion.getPromotionName());	
		bindStringOrNull(statement, index++, promotion.getProgramName());	
		bindStringOrNull(statement, index++, promotion.getPhotoPath());	
		bindBoolean(statement, index++, promotion.getHasRecipes());
		bindBoolean(statement, index++, promotion.getHasTeamCompetition());
		bindIntegerOrNull(statement, index++, promotion.getMinimumMinutesLow());
		bindIntegerOrNull(statement, index++, promotion.getMinimumMinutesMedium());
		bindIntegerOrNull(statement, index++, promotion.getMinimumMinutesHigh());
		bindIntegerOrNull(statement, index++, promotion.getMinimumStepsLow());
		bindIntegerOrNull(statement, index++, promotion.getMinimumStepsMedium());
		bindIntegerOrNull(statement, index++, promotion.getMinimumStepsHigh());
		bindFloatOrNull(statement, index++, promotion.getMilesToSteps());
		bindIntegerOrNull(statement, index++, promotion.getSingleDayLimit());
		bindBoolean(statement, index++, promotion.getHasMultiLevelTokens());
		return index;
	}
	
}
