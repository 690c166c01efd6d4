/*
 * Names the locales of the settings as constants: a tag locale, three language groups with their
 * country variants, and four font groups.
 */
package com.brabeza.filter;

import java.util.Locale;

/**
 * The locales that the program's settings tell apart.
 */
public class Locales {
    /**
     * The only locale in its group, set to US English.
     */
    public static final Locale tagLocale = Locale.US;

    /**
     * French, with France and French Canada as its variants; German follows with Germany, and
     * Italian stands alone.
     */
    public static final Locale primaryLocale = Locale.FRENCH;
    public static final Locale primaryAltLocale = Locale.FRANCE;
    public static final Locale primaryExtraLocale = Locale.CANADA_FRENCH;
    public static final Locale secondaryLocale = Locale.GERMAN;
    public static final Locale secondaryAltLocale = Locale.GERMANY;
    public static final Locale tertiaryLocale = Locale.ITALIAN;

    /**
     * The font groups are Japanese, Chinese with its simplified and traditional forms, and Korean,
     * each with its country variant.
     */
    public static final Locale firstFontLocale = Locale.JAPANESE;
    public static final Locale firstFontAltLocale = Locale.JAPAN;
    public static final Locale secondFontLocale = Locale.CHINESE;
    public static final Locale secondFontAltLocale = Locale.SIMPLIFIED_CHINESE;
    public static final Locale secondFontExtraLocale = Locale.TRADITIONAL_CHINESE;
    public static final Locale thirdFontLocale = Locale.KOREAN;
    public static final Locale thirdFontAltLocale = Locale.KOREA;
    /**
     * The fourth font group is made of two English-speaking countries rather than one language.
     */
    public static final Locale fourthFontLocale = Locale.UK;
    public static final Locale fourthFontAltLocale = Locale.CANADA;
}
