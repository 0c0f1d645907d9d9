/*
 * createDatePicker has an empty body, so calling it does nothing.
 */
package com.welvatro.a7ka.utils;

public class PickerUtils {


    public static void createDatePicker() {
    }
}
