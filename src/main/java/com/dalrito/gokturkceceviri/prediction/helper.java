package com.dalrito.gokturkceceviri.prediction;

public class helper {

    /**
     * Each integer as its decimal text. Returns null for null input.
     */
    public static String[] IntegerArrayToStringArray(int[] vectr) {
        if (vectr == null) {
            return null;
        }
        String[] s = new String[vectr.length];
        for (int i = 0; i < vectr.length; i++) {
            s[i] = Integer.toString(vectr[i]);
        }
        return s;
    }

    /**
     * The reverse of IntegerArrayToStringArray. For example, "3,7".split(",") becomes [3,7].
     */
    public static int[] StringArrayToIntegerArray(String[] s) {
        int[] vectr = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            vectr[i] = Integer.parseInt(s[i].trim());
        }
        return vectr;
    }
}
