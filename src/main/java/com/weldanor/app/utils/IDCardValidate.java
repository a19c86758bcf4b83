package com.weldanor.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Checks a mainland Chinese resident ID number (GB 11643): 18 characters (17 digits and a check
 * digit 0-9 or X) or the old 15-digit form; a known province code; a real birth date not in the
 * future and not before 1900; and, for 18 characters, the ISO 7064 MOD 11-2 check digit.
 */
public class IDCardValidate {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final Set<String> PROVINCES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    private IDCardValidate() {
    }

    /**
     * @return true when idCard is a valid ID number (a lower-case x check digit is accepted)
     */
    public static boolean validate_effective(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        String birth;
        if (id.length() == 18) {
            if (!id.substring(0, 17).matches("\\d{17}") || !id.substring(17).matches("[0-9X]")) {
                return false;
            }
            birth = id.substring(6, 14);
        } else if (id.length() == 15) {
            if (!id.matches("\\d{15}")) {
                return false;
            }
            birth = "19" + id.substring(6, 12);
        } else {
            return false;
        }
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return false;
        }
        if (!isBirthday(birth)) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            return CHECK_CODES[sum % 11] == id.charAt(17);
        }
        return true;
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
            return date != null && year >= 1900 && !date.after(new Date());
        } catch (ParseException | NumberFormatException e) {
            return false;
        }
    }
}
