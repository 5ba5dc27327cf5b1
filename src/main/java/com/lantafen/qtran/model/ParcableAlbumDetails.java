/*
 * Carries an album's id and title across an intent as a Parcelable; CREATOR rebuilds it through
 * the Parcel constructor.
 */
package com.lantafen.qtran.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album handed to DownloadJob in an intent: its id on the site and its title, which names the
 * download folder.
 */
public class ParcableAlbumDetails implements Parcelable {
    private String id;
    private String title;

    public ParcableAlbumDetails(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, id then title; changing one
     * order without the other swaps the two strings.
     */
    protected ParcableAlbumDetails(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public static final Creator<ParcableAlbumDetails> CREATOR = new Creator<ParcableAlbumDetails>() {
        @Override
        public ParcableAlbumDetails createFromParcel(Parcel in) {
            return new ParcableAlbumDetails(in);
        }

        @Override
        public ParcableAlbumDetails[] newArray(int size) {
            return new ParcableAlbumDetails[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }
}
