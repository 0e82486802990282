package com.minolio.base.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class RegexUtil {

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * true for a plain address such as name@example.com; null and blanks give false.
     */
    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
