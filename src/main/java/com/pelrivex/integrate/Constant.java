/*
 * Supplies fixed string values for the integration code: two key strings and one JSON text listing
 * dialling areas, each with a phone-number pattern. Nothing here computes. Every field is a static
 * final String built only from literals, so it is a compile-time constant that Java copies into
 * each class that reads it, and a changed value reaches those classes only after they are
 * recompiled. The area list is plain text, so a reader must parse it as JSON and then compile each
 * pattern before matching a number; the class itself parses, checks and caches nothing.
 * Backslashes in the patterns are escaped for the Java literal and again inside the JSON text, so
 * an edited or added pattern must keep the same escaping depth as its neighbours.
 */
package com.pelrivex.integrate;

/**
 * Holds only static constants, read as Constant.NAME. The class is public and not final and keeps
 * Java's default public constructor, so it can be instantiated or extended, but an instance
 * carries no state of its own. A new field should also be built from literals alone; otherwise it
 * stops being a compile-time constant and is read from this class when the class is initialised,
 * not copied into callers.
 */
public class Constant {
    /**
     * Key text WEB_AGREEMENT, which is the field name without its _KEY suffix. Code that stores or
     * looks up an entry with this constant matches on the text, so renaming the field is harmless.
     * Editing the value would stop lookups from finding entries saved under the old text. Its
     * value differs from WEB_PRIVACY_KEY, so both can share one key-value store without one
     * overwriting the other.
     */
    public final static String WEB_AGREEMENT_KEY = "WEB_AGREEMENT";
    /**
     * Key text WEB_PRIVACY, following the same naming rule as the agreement key above. Java maps
     * match keys with equals, so code that builds this text by hand instead of referencing the
     * field keeps matching only while both are spelled identically, including case and the
     * underscore.
     */
    public final static String WEB_PRIVACY_KEY = "WEB_PRIVACY";
    /**
     * Each object holds four strings: Code (digits only, no plus), FullName, ShortName (two
     * letters) and RegexExprission, which must be read by that exact key. Every pattern anchors
     * the whole input. Except for China's, each pattern allows an optional 00 before a required
     * code, then exactly one space or hyphen, then a country-specific digit count; China's pattern
     * makes its code optional and has no 00 part. Code 1 appears twice. After 1 and the separator,
     * Canada accepts exactly 10 digits and the United States 10 to 12, so an 11-digit number
     * passes only the US entry, and ShortName, CA or US, tells the two apart.
     */
    public final static String AREA_CODE = "[" +
            "{\"Code\":\"86\",\"FullName\":\"China\",\"ShortName\":\"CN\",\"RegexExprission\":\"^\\\\\\\\+(86){0,1}( |\\\\\\\\-){1}1\\\\\\\\d{10}$\"}," +
            "{\"Code\":\"244\",\"FullName\":\"Angola\",\"ShortName\":\"AO\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(244){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"355\",\"FullName\":\"Albania\",\"ShortName\":\"AL\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(355){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"54\",\"FullName\":\"Argentina\",\"ShortName\":\"AR\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(54){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"61\",\"FullName\":\"Australia\",\"ShortName\":\"AU\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(61){1}( |\\\\\\\\-){1}4\\\\\\\\d{8,9}$\"}," +
            "{\"Code\":\"43\",\"FullName\":\"Austria\",\"ShortName\":\"AT\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(43){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"994\",\"FullName\":\"Azerbaijan\",\"ShortName\":\"AZ\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(994){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"1242\",\"FullName\":\"Bahamas\",\"ShortName\":\"BS\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(1242){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"973\",\"FullName\":\"Bahrain\",\"ShortName\":\"BH\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(973){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"375\",\"FullName\":\"Belarus\",\"ShortName\":\"BY\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(375){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"32\",\"FullName\":\"Belgium\",\"ShortName\":\"BE\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(32){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"501\",\"FullName\":\"Belize\",\"ShortName\":\"BZ\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(501){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"229\",\"FullName\":\"Benin\",\"ShortName\":\"BJ\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(229){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"591\",\"FullName\":\"Bolivia\",\"ShortName\":\"BO\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(591){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"55\",\"FullName\":\"Brazil\",\"ShortName\":\"BR\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(55){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"673\",\"FullName\":\"Brunei\",\"ShortName\":\"BN\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(673){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"359\",\"FullName\":\"Bulgaria\",\"ShortName\":\"BG\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(359){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"226\",\"FullName\":\"Burkina-faso\",\"ShortName\":\"BF\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(226){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"237\",\"FullName\":\"Cameroon\",\"ShortName\":\"CM\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(237){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"1\",\"FullName\":\"Canada\",\"ShortName\":\"CA\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(1){1}( |\\\\\\\\-){1}\\\\\\\\d{10}$\"}," +
            "{\"Code\":\"235\",\"FullName\":\"Chad\",\"ShortName\":\"TD\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(235){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"56\",\"FullName\":\"Chile\",\"ShortName\":\"CL\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(56){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"57\",\"FullName\":\"Colombia\",\"ShortName\":\"CO\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(57){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"506\",\"FullName\":\"Costa Rica\",\"ShortName\":\"CR\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(506){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"357\",\"FullName\":\"Cyprus\",\"ShortName\":\"CY\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(357){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"45\",\"FullName\":\"Denmark\",\"ShortName\":\"DK\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(45){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"253\",\"FullName\":\"Djibouti\",\"ShortName\":\"DJ\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(253){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"20\",\"FullName\":\"Egypt\",\"ShortName\":\"EG\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(20){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"503\",\"FullName\":\"EI Salvador\",\"ShortName\":\"SV\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(503){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"372\",\"FullName\":\"Estonia\",\"ShortName\":\"EE\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(372){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"358\",\"FullName\":\"Finland\",\"ShortName\":\"FI\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(358){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"33\",\"FullName\":\"France\",\"ShortName\":\"FR\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(33){1}( |\\\\\\\\-){1}(\\\\\\\\d{6}|\\\\\\\\d{8,9})$\"}," +
            "{\"Code\":\"241\",\"FullName\":\"Gabon\",\"ShortName\":\"GA\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(241){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"220\",\"FullName\":\"Gambia\",\"ShortName\":\"GM\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(220){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"995\",\"FullName\":\"Georgia\",\"ShortName\":\"GE\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(995){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"49\",\"FullName\":\"Germany\",\"ShortName\":\"DE\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(49){1}( |\\\\\\\\-){1}1(\\\\\\\\d{5,6}|\\\\\\\\d{9,12})$\"}," +
            "{\"Code\":\"30\",\"FullName\":\"Greece\",\"ShortName\":\"GR\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(30){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"502\",\"FullName\":\"Guatemala\",\"ShortName\":\"GT\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(502){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"592\",\"FullName\":\"Guyana\",\"ShortName\":\"GY\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(592){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"852\",\"FullName\":\"Hongkong\",\"ShortName\":\"HK\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(852){1}( |\\\\\\\\-){1}0{0,1}[1,5,6,9](?:\\\\\\\\d{7}|\\\\\\\\d{8}|\\\\\\\\d{12})$\"}," +
            "{\"Code\":\"62\",\"FullName\":\"Indonesia\",\"ShortName\":\"ID\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(62){1}( |\\\\\\\\-){1}[2-9]\\\\\\\\d{7,11}$\"}," +
            "{\"Code\":\"39\",\"FullName\":\"Italy\",\"ShortName\":\"IT\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(39){1}( |\\\\\\\\-){1}[37]\\\\\\\\d{8,11}$\"}," +
            "{\"Code\":\"81\",\"FullName\":\"Japan\",\"ShortName\":\"JP\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(81){1}( |\\\\\\\\-){1}0{0,1}[7,8,9](?:\\\\\\\\d{8}|\\\\\\\\d{9})$\"}," +
            "{\"Code\":\"855\",\"FullName\":\"Kampuchea (Cambodia )\",\"ShortName\":\"KH\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(855){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"82\",\"FullName\":\"Korea\",\"ShortName\":\"KR\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(82){1}( |\\\\\\\\-){1}0{0,1}[7,1](?:\\\\\\\\d{8}|\\\\\\\\d{9})$\"}," +
            "{\"Code\":\"965\",\"FullName\":\"Kuwait\",\"ShortName\":\"KW\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(965){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"60\",\"FullName\":\"Malaysia\",\"ShortName\":\"MY\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(60){1}( |\\\\\\\\-){1}1\\\\\\\\d{8,9}$\"}," +
            "{\"Code\":\"960\",\"FullName\":\"Maldives\",\"ShortName\":\"MV\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(960){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"373\",\"FullName\":\"Moldova Republic of\",\"ShortName\":\"MD\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(373){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"64\",\"FullName\":\"New Zealand\",\"ShortName\":\"NZ\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(64){1}( |\\\\\\\\-){1}[278]\\\\\\\\d{7,9}$\"}," +
            "{\"Code\":\"974\",\"FullName\":\"Qatar\",\"ShortName\":\"QA\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(974){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"7\",\"FullName\":\"Russia\",\"ShortName\":\"RU\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(7){1}( |\\\\\\\\-){1}[13489]\\\\\\\\d{9,11}$\"}," +
            "{\"Code\":\"232\",\"FullName\":\"Sierra Leone\",\"ShortName\":\"SL\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(232){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"65\",\"FullName\":\"Singapore\",\"ShortName\":\"SG\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(65){1}( |\\\\\\\\-){1}[13689]\\\\\\\\d{6,7}$\"}," +
            "{\"Code\":\"421\",\"FullName\":\"Slovakia\",\"ShortName\":\"SK\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(421){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"34\",\"FullName\":\"Spain\",\"ShortName\":\"ES\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(34){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"94\",\"FullName\":\"Sri Lanka\",\"ShortName\":\"LK\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(94){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"41\",\"FullName\":\"Switzerland\",\"ShortName\":\"CH\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(41){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"886\",\"FullName\":\"Taiwan\",\"ShortName\":\"TW\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(886){1}( |\\\\\\\\-){1}0{0,1}[6,7,9](?:\\\\\\\\d{7}|\\\\\\\\d{8}|\\\\\\\\d{10})$\"}," +
            "{\"Code\":\"228\",\"FullName\":\"Togo\",\"ShortName\":\"TG\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(228){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"1868\",\"FullName\":\"Trinidad and Tobago\",\"ShortName\":\"TT\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(1868){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"216\",\"FullName\":\"Tunisia\",\"ShortName\":\"TN\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(216){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"256\",\"FullName\":\"Uganda\",\"ShortName\":\"UG\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(256){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"380\",\"FullName\":\"Ukraine\",\"ShortName\":\"UA\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(380){1}( |\\\\\\\\-){1}[3-79]\\\\\\\\d{8,9}$\"}," +
            "{\"Code\":\"971\",\"FullName\":\"United Arab Emirates\",\"ShortName\":\"AE\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(971){1}( |\\\\\\\\-){1}\\\\\\\\d{6,12}$\"}," +
            "{\"Code\":\"44\",\"FullName\":\"United Kiongdom\",\"ShortName\":\"GB\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(44){1}( |\\\\\\\\-){1}[347-9](\\\\\\\\d{8,9}|\\\\\\\\d{11,12})$\"}," +
            "{\"Code\":\"1\",\"FullName\":\"United States of America\",\"ShortName\":\"US\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(1){1}( |\\\\\\\\-){1}\\\\\\\\d{10,12}$\"}," +
            "{\"Code\":\"598\",\"FullName\":\"Uruguay\",\"ShortName\":\"UY\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(598){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"998\",\"FullName\":\"Uzbekistan\",\"ShortName\":\"UZ\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(998){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}," +
            "{\"Code\":\"84\",\"FullName\":\"Vietnam\",\"ShortName\":\"VN\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(84){1}( |\\\\\\\\-){1}[1-9]\\\\\\\\d{6,9}$\"}," +
            "{\"Code\":\"263\",\"FullName\":\"Zimbabwe\",\"ShortName\":\"ZW\",\"RegexExprission\":\"^\\\\\\\\+(00){0,1}(263){1}( |\\\\\\\\-){1}\\\\\\\\d{6,15}$\"}" +
            "]";
}
