/*
 * Serializable record of one lesson entry: id, parent id, word, meaning, image reference and a
 * learning flag held as the text "true" or "false". Only "true" counts as active. isActive also
 * returns false when the flag is null, as it is after the constructors that do not take one.
 */
package com.solnerex.toeicungdung;

import java.io.Serializable;
import java.util.Objects;

public class Baihoc implements Serializable {
    private int id;
    private int parent;
    private String word;
    private String mean;
    private String img;
    private String hoc;

    public Baihoc()
    {

    }

    public Baihoc(int wordid, int parent, String word, String word_mean, String word_img) {
        this.id = wordid;
        this.parent = parent;
        this.word = word;
        this.mean = word_mean;
        this.img = word_img;
    }

    /**
     * Without an image argument the image is "" rather than null.
     */
    public Baihoc(int wordid, int parent, String word, String word_mean) {
        this.id = wordid;
        this.parent = parent;
        this.word = word;
        this.mean = word_mean;
        this.img = "";
    }

    public Baihoc(int wordid, int parent, String word, String word_mean, String word_img,String hoc) {
        this.id = wordid;
        this.parent = parent;
        this.word = word;
        this.mean = word_mean;
        this.img = word_img;
        this.hoc=hoc;
    }

    public int getBaihocid() {
        return id;
    }

    public int getBaihocparent() {
        return parent;
    }

    public String getBaihocWord() {
        return word;
    }

    public String getBaihocmean() {
        return mean;
    }

    public String getBaihocimg() {
        return img;
    }
    public String getBaihochoc(){
        return hoc;
    }
    public Boolean isActive()
    {
        return Objects.equals(hoc, "true");
    }

    public void setBaihocid(int wordid) {
        this.id = wordid;
    }

    public void setBaihocparent(int parent) {
        this.parent = parent;
    }

    public void setBaihocWord(String word) {
        this.word = word;
    }

    public void setBaihocmean(String word_mean) {
        this.mean = word_mean;
    }

    public void setBaihocimg(String word_img) {
        this.img = word_img;
    }
    /**
     * Stores the flag as the exact text that isActive compares against.
     */
    public void setActive(Boolean active)
    {
        if (active)
            this.hoc="true";
        else
            this.hoc="false";
    }

    /**
     * Returns only the word, so any display built from toString shows the word alone.
     */
    public String toString()
    {
        return word;
    }
}
