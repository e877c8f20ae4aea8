/*
 * Maps each word of the input text to an entry of a dictionary loaded from JSON assets. The
 * constructor fills vectorMap with 21 dictionaries and charMap with a value for each character.
 * predict splits the text into lines and predictLine splits each line into words. Each word first
 * gets an exact lookup (findMostSimilarWord) and, if that fails, a nearest-vector search
 * (findDeepSimilarword). The charMap value of the word's lowercased first letter chooses the
 * dictionary to search, and words with no result are kept unchanged.
 */
package com.dalrito.gokturkceceviri.prediction;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PredictionEngine {
    /**
     * Becomes true only when every load in the constructor finishes without a JSONException.
     */
    public boolean isResourcesLoaded = false;

    public JSONObject vectorMap = new JSONObject();        //Sözluk
    public JSONObject charMap = new JSONObject();          //Karakter : Vector dizisi eşleşmesi

    public PredictionEngine(Context context) {
        try {
            // Dictionaries are stored under the string keys "0" to "20", the same form the lookup
            // methods use when they turn a charMap value into a key.
            for (int matrixIndexValue = 0; matrixIndexValue < 21; matrixIndexValue++) {
                JSONObject matrix = getAssetJsonData(Integer.toString(matrixIndexValue) + ".json", context);
                vectorMap.put(Integer.toString(matrixIndexValue), matrix);
            }
            charMap = getAssetJsonData("chars.json", context);
            isResourcesLoaded = true;
        } catch (JSONException e) {
            isResourcesLoaded = false;
            e.printStackTrace();
        }
    }

    /**
     * Turns each character into the integer that charMap holds for it, so a word of n characters
     * gives an n-element vector. Any unmapped character or non-numeric value makes the whole
     * result null.
     */
    private int[] vectorizeWord(String word) {
        try {
            int[] vectr = new int[word.length()];
            for (int i = 0; i < word.length(); i++) {
                char ch = word.charAt(i);
                vectr[i] = Integer.parseInt(charMap.get(Character.toString(ch)).toString());
            }
            return vectr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String encodeWord(String word) {
        int[] vectr = vectorizeWord(word);
        String[] s = helper.IntegerArrayToStringArray(vectr);
        if (s == null) {
            return null;
        }
        return String.join(",", s);
    }

    /**
     * Walks the keys one by one and returns the key equal to the word after lowercasing and
     * trimming. It returns null when no key matches or the word is null.
     */
    private String linearSimilarity(int matrixIndexValue, String word) {
        if (word == null) {
            return null;
        }
        try {
            JSONObject matrix = (JSONObject) this.vectorMap.get(Integer.toString(matrixIndexValue));
            Iterator<String> it = matrix.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (word.toLowerCase().trim().equals(key)) {
                    return key;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares the vectors position by position, and a position present in only one vector adds a
     * squared gap of 20, i.e. 400. For a=[1,2] and b=[1,5,3], the sum is 0+9+400=409, so the
     * distance is about 20.22.
     */
    private double calculateVectorSpaceDistance(int[] a, int[] b) {
        double distance = 0;
        int n = Math.max(a.length, b.length);

        for (int i = 0; i < n; i++) {
            int va = -1;
            int vb = -1;

            if (!(i > a.length - 1)) {
                va = a[i];
            }

            if (!(i > b.length - 1)) {
                vb = b[i];
            }

            if (va == -1 || vb == -1) {
                distance = distance + Math.pow(20, 2);
            } else {
                distance = distance + Math.pow(b[i] - a[i], 2);
            }
        }

        return Math.sqrt(distance);
    }

    private String deepSimilarity(int matrixIndexValue, int[] inputVector) {
        if (inputVector == null) {
            return null;
        }
        try {
            JSONObject matrix = (JSONObject) this.vectorMap.get(Integer.toString(matrixIndexValue));
            Iterator<String> it = matrix.keys();
            // The starting bound is 20 raised to the input length, so a two-character word accepts
            // only entries closer than 400 and a one-character word only entries closer than 20.
            // When no entry beats the bound, closestWord stays null.
            double minDistance = Math.pow(20, inputVector.length);
            String closestWord = null;

            while (it.hasNext()) {
                String key = it.next();
                // Each dictionary value is read as text and split on commas before comparison.
                String v = matrix.get(key).toString();
                int[] dVector = helper.StringArrayToIntegerArray(v.split(","));

                double distance = calculateVectorSpaceDistance(inputVector, dVector);
                if (distance < minDistance) {
                    minDistance = distance;
                    closestWord = key;
                }
            }

            return closestWord;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String findMostSimilarWord(String word) {
        try {
            if (word.length() <= 0) {
                return null;
            } else {
                encodeWord(word);
                char firstChar = word.toLowerCase().charAt(0);
                // The first letter's charMap value is used as the dictionary index, so only that
                // one dictionary is searched.
                int matrixIndexValue = (int) this.charMap.get(Character.toString(firstChar));
                return linearSimilarity(matrixIndexValue, word);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String findDeepSimilarword(String word) {
        try {
            if (word.length() <= 0) {
                return null;
            } else {
                int[] v = vectorizeWord(word);
                char firstChar = word.toLowerCase().charAt(0);
                int matrixIndexValue = (int) this.charMap.get(Character.toString(firstChar));
                return deepSimilarity(matrixIndexValue, v);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String predict(String text) {
        // Each line is predicted separately and the results are rejoined with "</br>", so "a\nb"
        // gives two predictions separated by that tag.
        if (text.contains("\n")) {
            String[] statements = text.split("\n");
            List<String> s = new ArrayList<>();
            for (int i = 0; i < statements.length; i++) {
                s.add(predictLine(statements[i]));
            }
            return String.join("</br>", s);
        }
        return predictLine(text);
    }

    public String predictLine(String line) {
        // Splitting on single spaces leaves empty tokens where spaces repeat. The length check
        // skips them, so "a  b" gives two predictions joined by one space.
        String[] words = line.split(" ");
        List<String> predictedWords = new ArrayList<String>();
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.length() > 0) {
                String normalSearchResult = findMostSimilarWord(word);
                if (normalSearchResult != null) {
                    predictedWords.add(normalSearchResult);
                } else {
                    String deepSearchResult = findDeepSimilarword(word);
                    if (deepSearchResult != null) {
                        predictedWords.add(deepSearchResult);
                    } else {
                        predictedWords.add(word);              //Prediction failed
                    }
                }
            }
        }
        return String.join(" ", predictedWords);
    }

    /**
     * Reads the asset into a buffer sized by available() and decodes it as UTF-8. An asset that
     * cannot be read returns null, while text that is not valid JSON gives an empty object.
     */
    private static JSONObject getAssetJsonData(String folderPath, Context context) throws JSONException {
        String json = null;
        try {
            InputStream is = context.getAssets().open(folderPath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        JSONObject obj;

        try {
            obj = new JSONObject(json);
        } catch (JSONException ex) {
            ex.printStackTrace();
            obj = new JSONObject();
        }

        return obj;
    }

}
