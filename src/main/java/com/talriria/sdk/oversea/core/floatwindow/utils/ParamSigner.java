/*
 * Builds the string to be signed from a parameter map. Keys are ordered by KeyOrderComparator,
 * each key is followed by its value, and the secret is appended at the end. An empty map gives "".
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParamSigner {

    private static String secret = "YOUR_SIGN_SECRET";


    /**
     * Compares keys byte by byte from getBytes(), with a key that is a prefix of the other sorting
     * first, so "a" < "ab" < "b". Bytes are signed, so a byte above 0x7F compares as negative and
     * sorts before any ASCII byte. An empty key compares equal to every key.
     */
    private class KeyOrderComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            if (o1.length() > o2.length()) {
                for (int i = 0; i < o2.length(); i++) {
                    if (o1.getBytes()[i] != o2.getBytes()[i]) {
                        if (o1.getBytes()[i] > o2.getBytes()[i]) {
                            return 1;
                        }
                        return -1;
                    }
                    // On the last shared byte, the longer o1 ranks after o2, which is its prefix.
                    if (i == o2.length() - 1 && o1.getBytes()[o2.length() - 1] == o2.getBytes()[o2.length() - 1]) {
                        return 1;
                    }
                }
            } else {
                for (int j = 0; j < o1.length(); j++) {
                    if (o1.getBytes()[j] != o2.getBytes()[j]) {
                        if (o1.getBytes()[j] > o2.getBytes()[j]) {
                            return 1;
                        }
                        return -1;
                    }
                    // Equal strings fall through to 0; a shorter o1 that is a prefix of o2 ranks
                    // first.
                    if (j == o1.length() - 1 && o1.length() < o2.length() && o1.getBytes()[o1.length() - 1] == o2.getBytes()[o1.length() - 1]) {
                        return -1;
                    }
                }
            }
            return 0;
        }
    }

    public String sign(HashMap<String,String> parameter){
        StringBuilder paramStrBuilder=new StringBuilder();
        StringBuilder prepareSortStrBuilder=new StringBuilder();
        StringBuilder sortStrBuilder=new StringBuilder();
        String[] prepareForSortKeyArray=new String[parameter.size()];
        int prepareLength=0;
        int length = parameter.size();
        Iterator iterator=null;
        if (parameter.size()>0){
                iterator= parameter.entrySet().iterator();
                while (iterator.hasNext()){
                    // Every key is copied into the array, and values are looked up by key again
                    // after sorting.
                    Map.Entry<String,String> temp=(Map.Entry<String, String>) iterator.next();
                    prepareForSortKeyArray[prepareLength]=temp.getKey();
                    prepareLength++;
                }
                for (int i=0;i<length;i++){
                    prepareSortStrBuilder.append(prepareForSortKeyArray[i]+",");
                }
                Arrays.sort(prepareForSortKeyArray,new KeyOrderComparator());
            for (int i=0;i<length;i++){
                sortStrBuilder.append(prepareForSortKeyArray[i]+",");
            }
                for (int i=0;i<length;i++){
                    // For example, {b=3, a=1, ab=2} gives "a1ab2b3" before the secret; a null
                    // value appears as "null" through string concatenation.
                    paramStrBuilder.append(prepareForSortKeyArray[i]+parameter.get(prepareForSortKeyArray[i]));
                }
                return paramStrBuilder+secret;
        }
        return "";
    }



}
