// Stand-in for the Hyphenate chat SDK (com.hyphenate.util): in-process, in memory, no network.
package com.hyphenate.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/** Splits text into one token per character; a Han character's target is its pinyin. */
public class HanziToPinyin {
    private static HanziToPinyin instance;
    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class Token {
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * Each non-space character is one token here; the library joins Latin runs into one token and
     * sets source and type.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isWhitespace(cp)) {
                continue;
            }
            String source = new String(Character.toChars(cp));
            String target;
            synchronized (toLatin) {
                target = toLatin.transliterate(source).trim();
            }
            tokens.add(new Token(target));
        }
        return tokens;
    }
}
