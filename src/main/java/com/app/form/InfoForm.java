/*
 * Holds six free-text profile strings with plain getters and setters; each stays null until set,
 * and nothing is checked or trimmed.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * The profile texts edited on their own screens: favourite things and the monologue.
 */
public class InfoForm extends Form {
    /**
     * No field depends on another, so a form may carry any subset and leave the rest null.
     */
    private String song;
    private String person;
    private String book;
    private String movie;
    private String place;
    private String monologue;

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }
}
