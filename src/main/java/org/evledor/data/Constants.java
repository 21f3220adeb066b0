/*
 * Holds app-wide constant values: preference file and key names built on the package prefix,
 * geofence defaults, date-format patterns, a time-zone ID, a font asset path and image file-name
 * endings.
 */
package org.evledor.data;

public class Constants {
    public static final String PACKAGE_NAME = "org.evledor";
    public static final String REQUEST_ID_SEPARATOR = "~";
    public static final long DEFAULT_GEOFENCE_EXPIRATION_IN_HOURS = 12;
    /**
     * Computed in long arithmetic because the hours value is a long: 12 × 60 × 60 × 1000 =
     * 43,200,000 ms. Changing the hours constant updates this value too.
     */
    public static final long DEFAULT_GEOFENCE_EXPIRATION_IN_MILLISECONDS =
            DEFAULT_GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;
    public static final float DEFAULT_GEOFENCE_RADIUS_IN_METERS = 50;
    /**
     * Concatenated with PACKAGE_NAME, so this resolves to "org.evledor.SHARED_PREFERENCES_NAME".
     * GEOFENCES_ADDED_KEY and TRIGGERED_GEOFENCES_EVENT_ID_KEY use the same prefix; USER_ID_KEY
     * does not.
     */
    public static final String SHARED_PREFERENCES_NAME = PACKAGE_NAME + ".SHARED_PREFERENCES_NAME";

    public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";

    public static final String USER_ID_KEY = "user_id_key";

    public static final String TRIGGERED_GEOFENCES_EVENT_ID_KEY = PACKAGE_NAME + ".TRIGGERED_GEOFENCES_EVENT_ID_KEY";



   /**
    * A fixed-offset zone ID, five and a half hours ahead of GMT, not a date pattern.
    */
   public static final String GMT_FORMAT = "GMT+5:30";
   /**
    * In Java date pattern letters, HH is the 24-hour hour and MMM a month abbreviation. The three
    * patterns differ in field order and separators.
    */
   public static final String DATE_FORMAT = "yyyyMMdd HH:mm:ss";
   public static final String DATE_FORMAT_HYPHEN = "dd-MMM-yyyy HH:mm:ss";
   public static final String DATE_FORMAT_EXPECTED = "yyyy-MM-dd HH:mm:ss";

   public static final String FONTS_PATH = "fonts/digital-7.ttf";

   public static final String IMAGE_SIZE_H = "h.png";
   public static final String IMAGE_SIZE_M = "m.png";
   public static final String IMAGE_SIZE_X = "x.png";
   public static final String IMAGE_SIZE_XX = "xx.png";
   public static final String IMAGE_SIZE_BASE = "base.png";

    public static final String COUNTDOWN_ZERO = "00";

    public static final String DATE_SEPARATOR_T = "T";
    public static final String SEPARATOR = "_";
 }
