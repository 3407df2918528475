/*
 * Serializable link between a Word, an id and a flag saying whether the word is being learned now.
 * AlarmReciever cycles its notifications only through entries whose flag is set.
 */
package com.solnerex.toeicungdung;

import java.io.Serializable;

public class Learn implements Serializable {
    private int learnid;
    private Word learnword;
    private boolean learnnow;

    public Learn()
    {

    }

    /**
     * Leaves the flag false and the id 0.
     */
    public Learn( Word word) {
        this.learnword = word;
    }
    public Learn( Word word,Boolean active) {
        this.learnword = word;
        this.learnnow=active;
    }
    public Learn(int id, Word word,Boolean active) {
        this.learnid = id;
        this.learnword = word;
        this.learnnow=active;
    }

    public int getLearnid() {
        return learnid;
    }

    public Word getLearnword() {
        return learnword;
    }

    public void setLearnid(int id) {
        this.learnid = id;
    }

    public void setLearnword(Word word) {
        this.learnword = word;
    }

    public boolean isactive()
    {
        return this.learnnow;
    }
    public void setActive(boolean isactive)
    {
        this.learnnow=isactive;
    }

    /**
     * Needs learnword to be set; after the no-argument constructor it is null until setLearnword
     * is called.
     */
    public String toString()
    {
        return learnword.getWord();
    }
}
