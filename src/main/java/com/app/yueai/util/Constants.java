package com.app.yueai.util;

/**
 * 将一些关键的数字放在静态变量里
 * 
 */
public class Constants {
	/**
	 * 常量100
	 */
	public static final int   CODE_100 = 100;
    /**
     * 常量101
     */
	public static final int   CODE_101 = 101;
    /**
     * 常量450
     */
	public static final int   CODE_450 = 450;

	/**
	 * 常量451
	 */
	public static final int   CODE_451 = 451;

    /**
     * 常量452
     */
	public static final int   CODE_452 = 452;

}
