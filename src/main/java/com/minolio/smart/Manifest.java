/*
 * Holds one custom permission name as a nested string constant.
 */
package com.minolio.smart;

public final class Manifest {
    public static final class permission {
        public static final String smart="getui.permission.GetuiService.com.ssg.smart";
    }
}
