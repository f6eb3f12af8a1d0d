/*
 * Holds one saved folder as plain strings, written to and read from the "folders" table in its
 * column order. Callers that create a new folder use the five-argument constructor. Rows read back
 * use the six-argument one.
 */
package com.evlato.swati.musicscheduler.model;

/**
 * One saved folder: its name, its days and songs (comma-separated), its time and the songs'
 * paths. id is the database row id, set when the folder is read back from DBHandler.
 */
public class SongsModel {
    /**
     * Stays 0 unless the six-argument constructor sets it, and deleting by id needs a real row id.
     */
    int id;
    String name, day, time, songs, songspath;

    public SongsModel(String name, String day, String time, String songs, String songspath) {
        this.name = name;
        this.day = day;
        this.time = time;
        this.songs = songs;
        this.songspath = songspath;
    }

    /**
     * Used when reading rows back, so id is the row's primary key.
     */
    public SongsModel(int id, String name, String day, String time, String songs, String songspath) {
        this(name, day, time, songs, songspath);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getSongs() {
        return songs;
    }

    public String getSongspath() {
        return songspath;
    }
}
