/*
 * Serializable value for one vocabulary entry: a numeric id, the word, its meaning and an image
 * path, read and written through plain getters and setters, with toString giving back only the
 * word.
 */
package com.solnerex.toeicungdung;

import java.io.Serializable;

public class Word implements Serializable {
    private int wordid;
    private String word;
    private String word_mean;
    private String word_img;

    public Word(String word, String word_mean, String word_img) {
        this.word = word;
        this.word_mean = word_mean;
        this.word_img = word_img;
    }
    /**
     * With no picture given, the path is set to an empty string, not null. The no-argument
     * constructor leaves every text field null and the id 0.
     */
    public Word(String word, String word_mean) {
        this.word = word;
        this.word_mean = word_mean;
        this.word_img ="";
    }
    public Word() {
    }

    /**
     * This is the only constructor that sets the id; the others leave it 0 until setWordid is
     * called.
     */
    public Word(int wordid, String word, String word_mean, String word_img) {
        this.wordid = wordid;
        this.word = word;
        this.word_mean = word_mean;
        this.word_img = word_img;
    }

    public int getWordid() {
        return wordid;
    }
    public String getWord() {
        return word;
    }

    public String getWord_mean() {
        return word_mean;
    }

    public String getWord_img() { return word_img;  }

    public void setWordid(int wordid) {
        this.wordid = wordid;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWord_mean(String word_mean) {
        this.word_mean = word_mean;
    }

    public void setWord_img(String word_img) { this.word_img = word_img; }

    @Override
    public String toString() {
        //chuyển đối tượng thành chuỗi để hiển thị
        return word;
    }
}
