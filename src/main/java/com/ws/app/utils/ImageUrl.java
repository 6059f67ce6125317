package com.ws.app.utils;

public class ImageUrl {

    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+");
    }
}
