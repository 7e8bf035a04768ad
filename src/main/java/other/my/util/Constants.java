/*
 * Shared integer codes: three list types and two page-request codes, all compile-time constants.
 */
package other.my.util;

public class Constants {
    public static final int TYPE_VISIT = 450;
    public static final int TYPE_FOLLOW = 451;
    public static final int TYPE_FAN = 452;

    public static final int CODE_FIRST_PAGE = 100;
    public static final int CODE_NEXT_PAGE = 101;
}
