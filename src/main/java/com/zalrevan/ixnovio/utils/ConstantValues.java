/*
 * Fixed indexes 0 through 4 identifying five fragments: home, category, health, car and mine.
 */
package com.zalrevan.ixnovio.utils;

public class ConstantValues {

	//fragment
	public static final int HOME_FRAGMENT_INDEX=0;
	public static final int CATEGORY_FRAGMENT_INDEX=1;
	public static final int HEALTH_FRAGMENT_INDEX=2;
	public static final int CAR_FRAGMENT_INDEX=3;
	public static final int MINE_FRAGMENT_INDEX=4;

}
