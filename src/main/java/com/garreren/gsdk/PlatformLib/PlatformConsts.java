/*
 * Holds one public static channel-ID string for platform code to compare against.
 */
package com.garreren.gsdk.PlatformLib;

public class PlatformConsts
{
    public static String CHANNEL_ID_STR_ALITV = "1";
}
